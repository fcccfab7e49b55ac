package com.google.firebase.messaging;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. There is no messaging server: it
 * records the topics this app is subscribed to in topics.
 */
public class FirebaseMessaging {
    public final Context context;
    public final Set<String> topics = new LinkedHashSet<>();

    public FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        app.a();
        return app.componentRuntime.get(FirebaseMessaging.class);
    }

    /**
     * Only records the topic. The library's method returns a Task and contacts the server.
     */
    public synchronized void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "Subscribe to topic: " + topic);
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Log.d("FirebaseMessaging", "Unsubscribe from topic: " + topic);
        topics.remove(topic);
    }
}
