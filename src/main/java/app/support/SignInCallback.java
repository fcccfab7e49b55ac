/*
 * Handles the server's reply to a Google sign-in started from ActivitySync. The account is stored
 * as the app-wide signed-in account only when the reply confirms it. Any other reply shows an
 * error and signs the user out.
 */
package app.support;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.ads.FeedbackTask;
import es.garlelor.verbes.ActivitySync;

public class SignInCallback implements FeedbackTask.ResultCallback {

    public final ActivitySync activity;
    public final GoogleSignInAccount account;

    public SignInCallback(ActivitySync activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResult(String response) {
        activity.logMessage("Server said: " + response);
        // The comparison is exact and case-sensitive, so "ok" or "OK" followed by a newline counts
        // as a failure.
        if (!response.equals("OK")) {
            AppUtils.showToast(activity.getApplicationContext(),
                    "Error signing you in, please try again later.");
            ActivitySync.signOut(activity, false);
            activity.logMessage("Sign-in with server failed.");
            return;
        }

        // The account becomes visible app-wide only after the server confirms it.
        AppUtils.signInAccount = account;
        AppUtils.showToast(activity.getApplicationContext(), "You have been signed-in.");
        activity.refreshSignInState();
    }
}
