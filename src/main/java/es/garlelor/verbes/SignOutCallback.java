/*
 * Runs after sign-out finishes: optionally tells the sync server which account signed out, then
 * forgets the account, resets the stored server stamp and upload checksum to zero and refreshes
 * the activity's sign-in display.
 */
package es.garlelor.verbes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ads.FeedbackTask;
import app.ads.PrefsStore;
import app.support.AppUtils;

// This class notifies the server that the user has signed out (in case he was
// previously signed in there) and clears their local status in the app.
public class SignOutCallback implements OnCompleteListener<Void> {

    public final ActivitySync     activity;
    public final boolean          sendSignOut;

    public SignOutCallback(ActivitySync sync, boolean send) {
        activity    = sync;
        sendSignOut = send;
    }

    @Override
    public void onComplete(Task<Void> signOutResult) {
        String accountId = "";
        // The email is read here because signInAccount is cleared further down; with no account an
        // empty id is sent.
        if (AppUtils.signInAccount != null) accountId = AppUtils.signInAccount.getEmail();

        if (sendSignOut)
            new SyncApi.SignOutRequest(
                AppUtils.getLogger(activity.getApplicationContext()),
                "es.garlelor.verbes",
                AppUtils.getToken(activity.getApplicationContext()),
                accountId,
                new FeedbackTask.ResultCallback() {
                    @Override
                    public void onResult(String serverResponse) {
                        // The server reply is only logged; the local reset below runs either way.
                        activity.logMessage("Server said for signout request: " +
                            serverResponse);
                    }
                }
            );

        AppUtils.signInAccount = null;
        PrefsStore prefs =
            AppUtils.getPreferences(activity.getApplicationContext());
        // With the stamp at zero, the next stamp check restores any positive server stamp.
        prefs.putInt2("STAMP_OF_DATA_ON_SERVER", 0);
        prefs.putLong2("LOCAL_DATA_CHECKSUM",    0);

        activity.refreshSignInState();
    }
}
