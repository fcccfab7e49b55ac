package app.support;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.ads.DatabaseHelper;
import app.ads.Logger;

// Queries the thesaurus database for synonyms and antonyms
public class ThesaurusQuery {

    public DatabaseHelper database;
    public String verb;
    public Logger logger;

    public ThesaurusQuery(DatabaseHelper db, Logger logger, String verb) {
        this.database = db;
        this.verb = verb;
        this.logger = logger;
    }

    // Returns synonyms for the current verb, empty if failed
    public List<String> getSynonyms() {
        List<String> synonyms = queryWords(1);
        logger.log("SynAnt: Got " + synonyms.size() + " synonyms for " + verb);
        return synonyms;
    }

    // Returns antonyms for the current verb, empty if failed
    public List<String> getAntonyms() {
        List<String> antonyms = queryWords(2);
        logger.log("SynAnt: Got " + antonyms.size() + " antonyms for " + verb);
        return antonyms;
    }

    // Returns values in the 'type' column, comma-separated, for the currently set verb
    public final List queryWords(int type) {
        List<String> words = new ArrayList<>();

        // Quotes are doubled so the verb cannot break out of the SQL literal
        String safeVerb = verb == null ? null : verb.replace("'", "''");
        String query = "SELECT * FROM thes WHERE Verb = '" + safeVerb + "'";
        Cursor cursor = this.database.query(query);
        if (cursor.getCount() > 0) {

            String columnName = type == 1 ? "Syn" : "Ant";
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(columnName);
            String cell = cursor.getString(index);

            // An empty or NULL cell gives an empty list.
            if(cell != null && cell.length() > 0) {
                // Example: "ir, andar ,marchar" gives [ir, andar, marchar]. An inner ",," gives an
                // empty word, while trailing commas are dropped by split.
                String[] parts = cell.split("\\,");
                if (parts.length > 0) {
                    for (int idx = 0; idx < parts.length; idx++) {
                        String word = parts[idx].trim();
                        words.add(word);
                    }
                }
            }
        }
        cursor.close();

        return words;
    }
}
