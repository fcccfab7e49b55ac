package app.support;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The predefined verb lists of the remote config key "predefined_lists", a JSON array of
 * { "name": ..., "list": [verbs] } objects.
 */
public class PredefinedLists {
    public ActivityHelper config;

    public PredefinedLists(ActivityHelper config) {
        this.config = config;
    }

    /**
     * The list names in the order they are stored, so positions stay the same between calls.
     */
    public List<String> names() {
        List<String> names = new ArrayList<String>();
        try {
            // A missing key or bad JSON stops the loop. Names read before the error are kept, so
            // the result may be empty or partial, but never null.
            JSONArray lists = new JSONArray(config.getString("predefined_lists"));
            for (int i = 0; i < lists.length(); i++) {
                names.add(lists.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            AppUtils.logDebug("Predefined lists: " + e.toString());
        }
        return names;
    }
}
