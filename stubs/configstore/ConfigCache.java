package configstore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Remote Config's ConfigCacheClient: holds one set of config values (defaults,
 * fetched or activated) for this process.
 */
public class ConfigCache {
    public ConfigValues values;

    public synchronized Task<ConfigValues> put(ConfigValues values) {
        this.values = values;
        return Tasks.forResult(values);
    }

    // The values held, as a task
    public synchronized Task<ConfigValues> b() {
        return Tasks.forResult(values);
    }
}
