/*
 * At construction, sends a "check" command to the thesaurus server and compares the returned stamp
 * with the one saved after the last download. A different stamp, or an empty thes table, starts a
 * ThesaurusDownloader with the new stamp.
 */
package app.support;

import android.database.Cursor;

import app.ads.DatabaseHelper;
import app.ads.Logger;
import app.ads.PrefsStore;

// Checks whether the local thesaurus is current
// and downloads it when it is not
public class ThesaurusChecker extends ThesaurusTask {

    public ThesaurusChecker(Logger logger, PrefsStore prefs, DatabaseHelper database) {
        this.logger = logger;
        this.url = "https://server.example/s/verbes_thes.php";
        this.cmd = "check";
        this.send(new ResultCallback() {
            @Override
            public void onResult(String response) {
                logMessage("SynAntChecker got response: " + response);
                // Any reply containing "ERROR" ends the check without downloading.
                if (response.contains("ERROR")) {
                    logMessage("SynAntChecker failed: " + response);
                    return;
                }

                // Check if database is valid then
                String stamp = prefs.getString("THES_LAST_STAMP");
                // For example, a saved "a" against a server "b" forces an update. Equal stamps
                // still update when the thes table has no rows.
                boolean mustUpdate = !stamp.equals(response);
                if (!mustUpdate) {
                    Cursor cursor = database.query("SELECT * FROM thes");
                    int n = cursor.getCount();
                    cursor.close();
                    mustUpdate = (n == 0);
                }
                if (mustUpdate) {
                    // The new stamp is passed on so the downloader saves it only after its rows
                    // are written.
                    logMessage("Our stamp " + stamp + " server's " + response);
                    // download
                    new ThesaurusDownloader(logger, database, prefs, response);
                }
                    else {
                    logMessage("No update necessary");
                }
            }
        });
    }
}
