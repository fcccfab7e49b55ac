package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stand-in for Remote Config's ConfigFetchHandler: the executor fetches run on, the cache of
 * fetched values, the settings and fetch records (metadataClient), and the default minimum
 * interval between fetches (12 hours, in seconds).
 */
public class ConfigFetchHandler {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12L * 60L * 60L;

    /**
     * Runs inline. The library fetches on a background executor.
     */
    public final Executor executor = Runnable::run;
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final ConfigMetadataClient metadataClient;

    public ConfigFetchHandler(Context context) {
        metadataClient = new ConfigMetadataClient(context);
    }
}
