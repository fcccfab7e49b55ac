package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's client (play-services-auth), from GoogleSignIn.getClient.
 * signOut() forgets the last signed-in account; the returned task is already complete.
 */
public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context).edit().remove("account").commit();
        return Tasks.forResult(null);
    }
}
