package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import configstore.ConfigCache;

import java.util.concurrent.Executor;

/**
 * Stand-in for Remote Config's ConfigFetchHandler: c is the executor fetches run on, e the cache of
 * fetched values, g the settings and fetch records, i the default minimum interval between fetches
 * (12 hours, in seconds).
 */
public class ConfigFetchHandler {
    public static final long i = 12L * 60L * 60L;

    public final Executor c = Runnable::run;
    public final ConfigCache e = new ConfigCache();
    public final ConfigMetadata g;

    public ConfigFetchHandler(Context context) {
        g = new ConfigMetadata(context);
    }
}
