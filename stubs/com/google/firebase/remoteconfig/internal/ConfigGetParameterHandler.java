package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.common.util.BiConsumer;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Stand-in for Remote Config's ConfigGetParameterHandler: where values are read from (activated
 * values, then defaults), and the listeners told of each activated value read, on the executor.
 */
public class ConfigGetParameterHandler {
    public final Executor executor;
    public final ConfigCacheClient activatedCache;
    public final ConfigCacheClient defaultsCache;
    public final Set<BiConsumer<String, ConfigContainer>> listeners = new LinkedHashSet<>();

    public ConfigGetParameterHandler(Executor executor, ConfigCacheClient activatedCache,
                                     ConfigCacheClient defaultsCache) {
        this.executor = executor;
        this.activatedCache = activatedCache;
        this.defaultsCache = defaultsCache;
    }

    public static ConfigContainer readCache(ConfigCacheClient cache) {
        synchronized (cache) {
            // Never loads from disk. The library's read may block on a disk load.
            return cache.values;
        }
    }
}
