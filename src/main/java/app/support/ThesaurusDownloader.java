/*
 * At construction, sends a "download" command and writes the JSON array the server returns into
 * the thes table, one Verb/Syn/Ant object per row. The stamp is saved to preferences only after
 * every row is written and the database is vacuumed. A failed download therefore keeps the old
 * stamp, and the next check's comparison triggers the download again.
 */
package app.support;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.DatabaseHelper;
import app.ads.Logger;
import app.ads.PrefsStore;

// download thesaurus database and write to sqlite database
public class ThesaurusDownloader extends ThesaurusTask {

    public ThesaurusDownloader(Logger logger, DatabaseHelper database, PrefsStore verbesPrefs, String stamp) {

        this.logger = logger;
        this.url = "https://server.example/s/verbes_thes.php";
        this.cmd = "download";
        this.send(new ResultCallback() {
            @Override
            public void onResult(String response) {
                // An error reply skips both the writes and the stamp update.
                if (response.contains("ERROR")) {
                    logMessage("Failed to download: " + response);
                    return;
                }

                logMessage("Got: " + response);
                try {
                    // Rows written before an exception stay in the table. The return in the catch
                    // block skips the vacuum and the stamp save.
                    JSONArray json = new JSONArray(response);
                    for (int idx = 0; idx < json.length(); idx++) {
                        JSONObject obj = json.getJSONObject(idx);
                        // delete previous record if any
                        String del;
                        // Deleting first makes the insert replace a verb's row instead of adding a
                        // duplicate.
                        del = String.format("DELETE FROM thes WHERE Verb = '%s'", quoteLiteral(obj.get("Verb")));
                        database.delete(del);
                        // insert record
                        String ins = String.format("INSERT INTO thes (Verb,Syn,Ant) VALUES ('%s','%s','%s')",
                                quoteLiteral(obj.get("Verb")), quoteLiteral(obj.get("Syn")), quoteLiteral(obj.get("Ant")));
                        database.insert(ins);
                    }
                } catch (Exception e) {
                    logMessage("JSON response parse failure: " + e.getMessage() + ", response: " + response);
                    return;
                }

                // free space after deletes
                database.insert("VACUUM");
                // Saved last so the stamp marks only a download that completed.
                verbesPrefs.putString2("THES_LAST_STAMP", stamp);
            }
        });

    }

    // Doubles quotes so the value stays inside its SQL string literal
    private static String quoteLiteral(Object value) {
        // Converts the value with String.valueOf and doubles each single quote, so "d'abord"
        // becomes "d''abord".
        return String.valueOf(value).replace("'", "''");
    }
}
