package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig): the bundled defaults, the fetch
 * handler and the reader of values. Nothing here is slow, so its executor runs work at once.
 */
public class FirebaseRemoteConfig {
    /**
     * Runs work inline, unlike the library's background executor.
     */
    public final Executor executor = Runnable::run;
    public final Context context;
    public final ConfigCacheClient defaultsCache = new ConfigCacheClient();
    public final ConfigFetchHandler fetchHandler;
    public final ConfigGetParameterHandler getHandler;

    public FirebaseRemoteConfig(Context context) {
        this.context = context;
        fetchHandler = new ConfigFetchHandler(context);
        getHandler = new ConfigGetParameterHandler(executor, new ConfigCacheClient(), defaultsCache);
    }
}
