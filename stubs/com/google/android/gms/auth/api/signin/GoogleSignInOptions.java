package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options (play-services-auth); DEFAULT_SIGN_IN asks for the
 * account's basic profile. The stand-in's client needs no more.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}
