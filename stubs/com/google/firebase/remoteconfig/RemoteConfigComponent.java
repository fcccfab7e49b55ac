package com.google.firebase.remoteconfig;

import android.content.Context;

/**
 * Stand-in for Remote Config's component (RemoteConfigComponent) of a FirebaseApp: it holds the
 * app's default FirebaseRemoteConfig.
 */
public class RemoteConfigComponent {
    public final Context context;
    private FirebaseRemoteConfig defaultConfig;

    public RemoteConfigComponent(Context context) {
        this.context = context;
    }

    public synchronized FirebaseRemoteConfig getDefaultConfig() {
        if (defaultConfig == null)
            defaultConfig = new FirebaseRemoteConfig(context);
        return defaultConfig;
    }
}
