package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's signed-in account (play-services-auth). The app reads only the
 * account's e-mail, which the library keeps in the field r.
 */
public class GoogleSignInAccount {
    public final String r;

    public GoogleSignInAccount(String email) {
        r = email;
    }
}
