/*
 * Reads the "predefined_lists" text through an ActivityHelper, parses it as a JSON array of
 * objects that each have a name and a list of strings, and builds a map from each name to its
 * words.
 */
package es.garlelor.verbes;

import android.os.Bundle;

import app.support.ActivityHelper;
import app.support.LoggingActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTest extends LoggingActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper reader = new ActivityHelper();

        HashMap<String, ArrayList<String>> content = new HashMap<>();

        try
        {
            String jsonText = reader.getString("predefined_lists");

            JSONArray basicLists = new JSONArray(jsonText);

            for (int i = 0; i < basicLists.length(); i++)
            {
                JSONObject current = basicLists.getJSONObject(i);

                String categoryName = current.getString("name");
                JSONArray words = current.getJSONArray("list");

                ArrayList<String> categoryWords = new ArrayList<>();

                for (int j = 0; j < words.length(); j++)
                {
                    categoryWords.add(words.getString(j));
                }

                // A repeated category name replaces the words stored for it earlier.
                content.put(categoryName, categoryWords);
            }
        }
        catch (Exception ex)
        {

        }
    }
}
