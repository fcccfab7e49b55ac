/*
 * Runs the cloud sync screen from stored settings and the app-wide sign-in state. Each check box
 * writes its flag as soon as it changes. Sign-in goes to Google first and then to the sync server
 * through SignInCallback, while sign-out goes through SignOutCallback. Sync now and Restore run
 * CloudSync with syncDone, which redraws the sign-in state and last result when the work is done.
 * refreshSignInState also runs once at creation.
 */
package es.garlelor.verbes;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.ads.PrefsStore;
import app.support.AppUtils;
import app.support.LoggingActivity;
import app.support.SignInCallback;

import java.text.DateFormat;
import java.util.Date;

/**
 * Cloud sync screen: Google sign-in with the sync server, sync now, restore, the auto-sync and
 * compression settings and the result of the last sync.
 */
public class ActivitySync extends LoggingActivity {

    public PrefsStore settings;

    /**
     * Both sync actions share this callback; the redraw reads the settings again, so it shows
     * whatever is stored at that moment.
     */
    public CloudSync.SyncCallback syncDone = new CloudSync.SyncCallback() {
        @Override
        public void onDone() {
            refreshSignInState();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        settings = AppUtils.getPreferences(this);

        CheckBox autoSync = findViewById(R.id.chk_auto_sync);
        // NO_AUTO_SYNC is inverted: the box is ticked unless the flag is 1, so 0 or any other
        // value leaves auto sync on.
        autoSync.setChecked(settings.getInt("NO_AUTO_SYNC") != 1);
        autoSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putInt2("NO_AUTO_SYNC", isChecked ? 0 : 1);
            }
        });

        CheckBox compress = findViewById(R.id.chk_sync_compress);
        // SYNC_COMPRESS works the other way round: only a stored 1 ticks the box.
        compress.setChecked(settings.getInt("SYNC_COMPRESS") == 1);
        compress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putInt2("SYNC_COMPRESS", isChecked ? 1 : 0);
            }
        });

        // This must run after settings is assigned, because refreshSignInState reads
        // LAST_SYNC_STAMP from it.
        refreshSignInState();
    }

    /**
     * Google sign-in with the account typed in the account field, then sign-in with the sync
     * server; SignInCallback keeps the account only if the server accepts it.
     */
    public void SignIn(View v) {
        String email = ((EditText) findViewById(R.id.sync_account)).getText().toString().trim();
        // An empty or blank account field does nothing, since trim turns "  " into an empty
        // string.
        if (email.length() == 0) return;
        GoogleSignInAccount account = GoogleSignIn.signIn(this, email);
        logMessage("Signed in with Google as " + account.getEmail());
        // Nothing of the request is kept here; SignInCallback is given this activity and the
        // Google account.
        new SyncApi.SignInRequest(AppUtils.getLogger(this), "es.garlelor.verbes",
                AppUtils.getToken(this), account.getEmail(), new SignInCallback(this, account));
    }

    public void SignOut(View v) {
        // The button passes true for send.
        signOut(this, true);
    }

    /**
     * Signs out of Google; SignOutCallback then tells the server (when send is true) and clears
     * the local sign-in state.
     */
    public static void signOut(ActivitySync activity, boolean send) {
        // As a static method it needs the activity passed in. The listener runs when Google's
        // sign-out task completes, whether that task succeeded or failed.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut().addOnCompleteListener(new SignOutCallback(activity, send));
    }

    public void SyncNow(View v) {
        CloudSync.uploadData(this, syncDone);
    }

    public void Restore(View v) {
        CloudSync.checkServerStamp(this, syncDone);
    }

    public void refreshSignInState() {
        boolean signedIn = AppUtils.isSignedIn();
        TextView state = findViewById(R.id.txt_sync_state);
        // AppUtils.signInAccount is read only when isSignedIn returned true.
        state.setText(signedIn ? getString(R.string.sync_signed_in_as, AppUtils.signInAccount.getEmail())
                               : getString(R.string.sync_not_signed_in));
        // When signed in, the account field and sign-in button hide and sign-out shows; when
        // signed out it is the reverse, and Sync now and Restore are disabled.
        findViewById(R.id.sync_account).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.sync_sign_in).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.sync_sign_out).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.sync_now).setEnabled(signedIn);
        findViewById(R.id.sync_restore).setEnabled(signedIn);

        TextView result = findViewById(R.id.txt_sync_result);
        long stamp = settings.getLong("LAST_SYNC_STAMP");
        // A stamp of 0 shows sync_never. Any other stamp is read by Date as milliseconds since the
        // epoch and shown with the stored result text.
        result.setText(stamp == 0 ? getString(R.string.sync_never)
                : getString(R.string.sync_last_result, settings.getString("LAST_SYNC_RESULT"),
                            DateFormat.getDateTimeInstance().format(new Date(stamp))));
    }
}
