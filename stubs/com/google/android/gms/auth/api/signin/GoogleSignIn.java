package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google Sign-In (play-services-auth); there is no Google account service here.
 * Nobody is signed in until an account is given to signIn. The stand-in hands back that account
 * and, like the library, keeps it as the last signed-in account (also across app starts) until
 * its client (getClient) signs out.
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

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Options are ignored here; the library's client asks for what they request.
        return new GoogleSignInClient(context);
    }
}
