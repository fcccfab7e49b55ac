package fetching;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import configstore.ConfigValues;

import java.io.IOException;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Remote Config's fetch. A fetch within the minimum interval of the last attempt is
 * throttled; any other finds no Remote Config server here and fails, so no server values exist and
 * the bundled defaults stay in force.
 */
public class FetchTask implements Continuation<ConfigValues, Task<ConfigValues>> {
    public final ConfigFetchHandler handler;
    public final long minimumFetchIntervalInSeconds;

    public FetchTask(ConfigFetchHandler handler, long minimumFetchIntervalInSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    @Override
    public Task<ConfigValues> then(Task<ConfigValues> cached) {
        long now = System.currentTimeMillis();
        long last = handler.g.a.getLong("last_fetch_time_in_millis", -1L);
        if (last >= 0 && now < last + minimumFetchIntervalInSeconds * 1000L)
            return Tasks.forException(new IOException("Fetch throttled"));
        handler.g.a.edit().putLong("last_fetch_time_in_millis", now).apply();
        return Tasks.forException(new IOException("No Remote Config server to fetch from"));
    }
}
