package configstore;

import tasks.PendingTask;
import tasks.TaskUtils;

/**
 * Stand-in for Remote Config's ConfigCacheClient: holds one set of config values (defaults,
 * fetched or activated) for this process.
 */
public class ConfigCache {
    public ConfigValues values;

    public synchronized PendingTask<ConfigValues> put(ConfigValues values) {
        this.values = values;
        return TaskUtils.forResult(values);
    }

    // The values held, as a task
    public synchronized PendingTask<ConfigValues> b() {
        return TaskUtils.forResult(values);
    }
}
