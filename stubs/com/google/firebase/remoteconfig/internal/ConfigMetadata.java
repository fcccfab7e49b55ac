package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Remote Config's ConfigMetadataClient: the settings and fetch records, kept in the
 * shared preferences a.
 */
public class ConfigMetadata {
    public final SharedPreferences a;

    public ConfigMetadata(Context context) {
        a = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }
}
