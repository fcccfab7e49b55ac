package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the app's service that the
 * messaging library hands a new registration token to (onNewToken).
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null. The library's service returns a binder.
        return null;
    }

    public void onNewToken(String token) {
    }
}
