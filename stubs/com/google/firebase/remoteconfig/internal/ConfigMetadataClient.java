package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Remote Config's ConfigMetadataClient: the settings and fetch records, kept in the
 * shared preferences prefs.
 */
public class ConfigMetadataClient {
    public final SharedPreferences prefs;

    public ConfigMetadataClient(Context context) {
        prefs = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }
}
