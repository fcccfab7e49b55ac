package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Remote Config's ConfigCacheClient: holds one set of config values (defaults,
 * fetched or activated) for this process.
 */
public class ConfigCacheClient {
    /**
     * Kept in memory only. The library also saves the values to a file.
     */
    public ConfigContainer values;

    public synchronized Task<ConfigContainer> put(ConfigContainer values) {
        this.values = values;
        return Tasks.forResult(values);
    }

    // The values held, as a task
    public synchronized Task<ConfigContainer> get() {
        return Tasks.forResult(values);
    }
}
