package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in for Remote Config's fetch. A fetch within the minimum interval of the last attempt is
 * throttled; any other finds no Remote Config server here and fails, so no server values exist and
 * the bundled defaults stay in force.
 */
public class FetchTask implements Continuation<ConfigContainer, Task<ConfigContainer>> {
    public final ConfigFetchHandler handler;
    public final long minimumFetchIntervalInSeconds;

    public FetchTask(ConfigFetchHandler handler, long minimumFetchIntervalInSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    @Override
    public Task<ConfigContainer> then(Task<ConfigContainer> cached) {
        long now = System.currentTimeMillis();
        long last = handler.metadataClient.prefs.getLong("last_fetch_time_in_millis", -1L);
        if (last >= 0 && now < last + minimumFetchIntervalInSeconds * 1000L)
            return Tasks.forException(new IOException("Fetch throttled"));
        handler.metadataClient.prefs.edit().putLong("last_fetch_time_in_millis", now).apply();
        return Tasks.forException(new IOException("No Remote Config server to fetch from"));
    }
}
