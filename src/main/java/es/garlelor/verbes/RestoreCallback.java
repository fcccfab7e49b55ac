/*
 * Handles the server's reply to a sync fetch: it checks for the OK prefix, optionally splits off a
 * checksum and decompresses a Base64 gzip payload, parses a JSON array of key/type/data entries in
 * the form CloudSync.uploadData sends, and writes each entry back into preferences by its type.
 * After a fully parsed restore it stores the server stamp it was created with and a CRC32 of the
 * JSON text, so later stamp checks and uploads treat this data as already synced. Its outcomes
 * record a result message and then call the optional callback once.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.util.Base64;

import app.ads.FeedbackTask;
import app.ads.Logger;
import app.ads.PrefsStore;
import app.support.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

// Fetch server response with user data from sync, update local prefs

public class RestoreCallback implements FeedbackTask.ResultCallback {

    public final Context         context;
    public final PrefsStore      prefs;
    /**
     * The server stamp that triggered this fetch; it is stored only after a successful restore.
     */
    public final int             stamp;
    /**
     * Must match the flag sent with the request, since it decides whether the reply is decoded as
     * compressed.
     */
    public final boolean         compress;
    public final CloudSync.SyncCallback callback;

    public RestoreCallback(boolean compress, PrefsStore prefs,
                            Context context, int stamp,
                            CloudSync.SyncCallback callback) {

        this.compress  = compress;
        this.prefs     = prefs;
        this.context   = context;
        this.stamp     = stamp;
        this.callback  = callback;
    }

    @Override
    public void onResult(String result) {

        // Length of the OK prefix; the payload starts at this index.
        int jsonStart = 2;

        // Result should start with an OK response, and then return
        // a json string within

        if ( result.length() > 0 &&
             result.substring(0, jsonStart).equals("OK")) {

            // grab JSON from top level
            result = result.substring(jsonStart);

            if (compress) {
                // split checksum and payload
                int space = result.indexOf(' ');
                String md5    = result.substring(0, space);
                result        = result.substring(space + 1);

                // decompress
                try {
                    // Base64 is decoded to gzip bytes and then to text; any failure ends the
                    // restore without touching stored lists.
                    result = DataSerializer.decompress(Base64.decode(result,
                        Base64.DEFAULT));
                } catch (Exception e) {
                    CloudSync.log("Decompression failed: " + e.getMessage());
                    CloudSync.recordSyncResult(prefs,
                        "Data error, please disable compression.");
                    // Returns without updating the stamp.
                    if (callback != null) callback.onDone();
                    return;
                }

                // compare checksums
                String orig = SyncApi.md5Hex(result);
                if (!orig.equals(md5)) {
                    CloudSync.log(String.format("MD5 mismatch"));
                    CloudSync.recordSyncResult(prefs,
                        "Error in checksum of received data, disable compression.");
                    if (callback != null) callback.onDone();
                    return;
                }
            }

            Logger logger = AppUtils.getLogger(context);
            DataSerializer.RestoreResult res = DataSerializer.RestoreResult.OK;
            JSONArray array = new JSONArray();
            // The do/while(false) lets a parse failure break straight to the result reporting
            // below.
            do {
                // parse into an array of json objects
                try {
                    array = new JSONArray(result);
                }
                catch (Exception e) {
                    res = DataSerializer.RestoreResult.JSON_ERROR;
                    logger.log("Restore exception: " + e.getMessage());
                    break;
                }

                // Entries are written one by one, so when one fails the ones before it stay saved
                // in preferences.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = new JSONObject();
                    try {
                        object    = array.getJSONObject(i);
                        JSONArray data = object.getJSONArray("data");
                        List<String> list = new ArrayList<String>();
                        for (int j = 0; j < data.length(); j++)
                          list.add(data.getString(j));

                        String key = "";
                        // Types without a case are skipped silently.
                        switch (object.getString("type")) {
                            case "SavedList":
                                logger.log("SavedList: " + list);
                                prefs.putStringList("SAVED_VERBS", list);
                                break;
                            case "VerbList":
                                key = object.getString("key");
                                logger.log("VerbList: " + list + ", Key: " + key);
                                // A VerbList entry goes under VERB_LIST_ plus its key, the same
                                // name uploadData reads it from.
                                prefs.putStringList("VERB_LIST_" + key, list);
                                break;
                            case "VerbLists":
                                logger.log("VerbLists: " + list);
                                prefs.putStringList("VERB_LISTS", list);
                                break;
                            case "QuizScores":
                                logger.log("Scores: " + list);
                                prefs.putStringList("QUIZ_SCORES", list);
                                break;
                            case "NotesLists":
                                logger.log("NotesList: " + list);
                                prefs.putStringList("MYNOTES_LISTS", list);
                                break;
                            case "NoteString":
                                key = object.getString("key");
                                logger.log("NoteString: " + list + ", Key: " + key);
                                // Only the first data element is kept as the note text; an empty
                                // data array writes nothing.
                                if (list.size() > 0)
                                    prefs.putString2("MYNOTES_LIST_" + key, list.get(0));
                                break;
                        }

                    }
                    catch (Exception e) {
                        // a broken element stops the restore of the remaining ones
                        res = DataSerializer.RestoreResult.JSON_ERROR;
                        logger.log("Restore of inarray object failed: " + e.getMessage());
                        break;
                    }
                }
            } while (false);

            CloudSync.log("Restore result is " + res);
            // The stamp and checksum are saved only when res is OK, so data that failed to parse
            // is fetched again.
            if (res == DataSerializer.RestoreResult.OK) {
                prefs.putInt2("STAMP_OF_DATA_ON_SERVER", stamp);

                CRC32 crc = new CRC32();
                // The CRC32 is taken from the final JSON text after decompression, so it covers
                // the same form of data that uploadData checksums.
                crc.update(result.getBytes());
                prefs.putLong2("LOCAL_DATA_CHECKSUM", crc.getValue());
                CloudSync.recordSyncResult(prefs,"Successfully restored data from server.");
            }
            else {
                CloudSync.recordSyncResult(prefs, "Data error, the data from server could not be read.");
            }

        }
        else {
            // Any reply not starting with OK is stored as the result message verbatim.
            CloudSync.log("Restore failed, server said: " + result);
            CloudSync.recordSyncResult(prefs, result);
        }
        if (callback != null) callback.onDone();
    }
}
