/*
 * Keeps the user's data in step with a sync server: checkServerStamp compares the server's data
 * stamp with the one kept in preferences and, when the server is newer, fetches and restores the
 * data through RestoreCallback, while uploadData serializes local lists, scores and notes to JSON
 * and sends them. Both require a signed-in user and the Plus purchase. They share two preference
 * values, STAMP_OF_DATA_ON_SERVER and LOCAL_DATA_CHECKSUM, which successful uploads and restores
 * update and sign-out resets, and outcomes are written as a message plus time through
 * recordSyncResult.
 */
package es.garlelor.verbes;

import android.content.Context;

import app.ads.FeedbackTask;
import app.ads.Logger;
import app.ads.PrefsStore;
import app.support.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;

public class CloudSync {

  public interface SyncCallback {   // used for passing a callback object
    void onDone();                  // to call when an operation is done
  }

  public static void log(String string) {   // log with a class name 
    AppUtils.logDebug("DataSynchronizer: " + string);
  }

  /**
   * Each call overwrites the previous message and stores the current time in milliseconds since
   * the epoch, so only the latest outcome is kept.
   */
  public static void recordSyncResult(PrefsStore prefs, String msg) {
    prefs.putString2("LAST_SYNC_RESULT", msg);
    prefs.putLong2("LAST_SYNC_STAMP", new Date().getTime());
  }

  public static void checkServerStamp(final Context context,
        final SyncCallback callback) {

    // Returns without recording a result or calling the callback.
    if (!AppUtils.isSignedIn()) {
      log("User is not signed in, not checking for syncs.");
      return;
    }

    final PrefsStore prefs = AppUtils.getPreferences(context);
    Logger logger = AppUtils.getLogger(context);

    if (!AppUtils.getBilling(context).hasPlus()) {
      recordSyncResult(prefs, "VerbES Plus is needed to fetch from server.");
      if (callback != null) callback.onDone();
      return;
    }

    new SyncApi.SyncStampRequest(
      logger,
      "es.garlelor.verbes",
      AppUtils.getToken(context), new FeedbackTask.ResultCallback() {

      @Override
      public void onResult(String serverResponse) {
        try {
          // A non-numeric response throws here and lands in the catch below. Only a server stamp
          // strictly greater than the stored one restores: server 7 with stored 5 restores, server
          // 5 with stored 5 does not.
          int response = Integer.parseInt(serverResponse);
          do {
            int storedStamp = prefs.getInt("STAMP_OF_DATA_ON_SERVER");
            if (response > storedStamp) {
              log(String.format("Server stamp %s > our stamp %s -- calling restore.",
                  response, storedStamp));
              PrefsStore restorePrefs = AppUtils.getPreferences(context);
              // The compression flag is read once and given to both the request and
              // RestoreCallback, so the callback decodes the format it asked for.
              boolean compress  = restorePrefs.getInt("SYNC_COMPRESS") == 1;
              // RestoreCallback receives the server stamp so it can store it after a good restore,
              // and it calls the callback when finished.
              RestoreCallback cb = new RestoreCallback(
                  compress, restorePrefs, context, response, callback);
              new SyncApi.GetSyncRequest(
                  AppUtils.getLogger(context),
                  "es.garlelor.verbes",
                  AppUtils.getToken(context),
                  compress, cb);
              break;
            }
            else {
              log(String.format("No restore - server stamp %s = our stamp %s",
                  response, storedStamp));
              // The result message is recorded only when a callback is given.
              if (callback != null) {
                  CloudSync.recordSyncResult(prefs, "Synchronization wasn't necessary");
                  callback.onDone();
              }
            }
          } while (false);
        }
        catch(Exception e) {
          // Only the literal response EXCEPTION is reported as a connection error and ends with
          // the callback; any other unparsable text is just logged.
          if (serverResponse.equals("EXCEPTION")) {
            recordSyncResult(prefs, "Connection error");
            if (callback != null) callback.onDone();
          }
          log("Failed to parse response for data stamp: " + serverResponse);
        }
      }});
  }

  public static void uploadData(Context context, final SyncCallback callback) {

    if (!AppUtils.isSignedIn()) {
      log("DataSynchornizer: User is not signed in, can't sync.");
      return;
    }

    final PrefsStore  prefs  = AppUtils.getPreferences(context);
    final Logger       logger = AppUtils.getLogger(context);

    if (!AppUtils.getBilling(context).hasPlus()) {
      recordSyncResult(prefs, "VerbES Plus is needed to send to server.");
      if (callback != null) callback.onDone();
      return;
    }

    DataSerializer ser = new DataSerializer(context);

    PrefsStore store = AppUtils.getPreferences(context);
    JSONArray array = new JSONArray();
    List<String> lists = store.getStringList("VERB_LISTS");
    // Entry types must match the cases in RestoreCallback, which maps VerbList back to VERB_LIST_
    // plus the key and the others to fixed preference names.
    ser.addEntry(array, "VERB_LISTS", "VerbLists", lists);
    for (String key: lists)
       ser.addEntry(array, key, "VerbList", store.getStringList("VERB_LIST_" + key));

    ser.addEntry(array, "quizScores", "QuizScores", store.getStringList("QUIZ_SCORES"));
    ser.addEntry(array, "saved",      "SavedList",  store.getStringList("SAVED_VERBS"));

    // Save notes lists
    lists = store.getStringList("MYNOTES_LISTS");
    ser.addEntry(array, "MYNOTES_LISTS", "NotesLists", lists);

    // Save lists of notes with their names
    for (String key : lists) {
      List<String> note = new ArrayList<String>();
      note.add(store.getString("MYNOTES_LIST_" + key));
      ser.addEntry(array, key, "NoteString", note);
    }

    final String upload = array.toString();

    // Check if we have sent this data before
    final CRC32 crc = new CRC32();
    crc.update(upload.getBytes());
    // An identical JSON text since the last upload or restore gives the same CRC32, and the method
    // returns without sending, recording a result or calling the callback.
    if (prefs.getLong("LOCAL_DATA_CHECKSUM") == crc.getValue()) {
      log("CRC32 matches, no update needed.");
      return;
    }

    boolean compress = (prefs.getInt("SYNC_COMPRESS") == 1);
    FeedbackTask.ResultCallback cb = new FeedbackTask.ResultCallback() {
      @Override
      public void onResult(String result) {

        log("Server said on data send: " + result);
        if (!result.contains("OK")) {
          log("Failure!");
          recordSyncResult(prefs, result);
          return;
        }

        do {
          if (result.length() > 2) {
            // Example: reply OK 42 splits into two tokens, so the stamp becomes 42 and the
            // upload's CRC32 is stored.
            String[] tokens = result.split("\\ "); // split on space

            if (tokens.length == 2 ) {
              try {
                int stamp = Integer.parseInt(tokens[1]);
                prefs.putInt2("STAMP_OF_DATA_ON_SERVER", stamp);
                prefs.putLong2("LOCAL_DATA_CHECKSUM",    crc.getValue());
                log(String.format("Setting stamp to %s and CRC32 to %s",
                                   stamp, crc.getValue()));
                break;
              }
              catch (Exception e) {
                recordSyncResult(prefs, "Error processing server response");
                log("Parse of time stamp failed");
              }
            }
          }
          else {
            recordSyncResult(prefs, "Received unstamped response");
            log("Server did not give us time stamp");
          }
        } while (false);

        log("Sync successful.");
        recordSyncResult(prefs,"Successful upload to server");

        if (callback != null) callback.onDone();
      }
    };

    new SyncApi.SendSyncRequest(logger, "es.garlelor.verbes", AppUtils.getToken(context), upload, compress, cb);

  }
}
