package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (play-services-auth); there is no Google account service here.
 * Nobody is signed in until an account is given to signIn. The stand-in hands back that account
 * and, like the library, keeps it as the last signed-in account (also across app starts) until
 * signOut.
 * Picking the account: the sync screen (ActivitySync) signs in with the e-mail typed in its
 * account field (R.id.sync_account) when its Sign in button (R.id.sync_sign_in) is tapped; a test
 * types an address there and clicks the button as a user would.
 */
public class GoogleSignIn {

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = store(context).getString("account", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static GoogleSignInAccount signIn(Context context, String email) {
        store(context).edit().putString("account", email).commit();
        return new GoogleSignInAccount(email);
    }

    /** The returned task is already complete. */
    public static Task<Void> signOut(Context context) {
        store(context).edit().remove("account").commit();
        return Tasks.forResult(null);
    }
}
