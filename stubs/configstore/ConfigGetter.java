package configstore;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Stand-in for Remote Config's ConfigGetHandler: where values are read from (activated values,
 * then defaults), and the listeners told of each activated value read, on the executor.
 */
public class ConfigGetter {
    public final Executor executor;
    public final ConfigCache activatedCache;
    public final ConfigCache defaultsCache;
    public final Set<configlisteners.ConfigReadListener> listeners = new LinkedHashSet<>();

    public ConfigGetter(Executor executor, ConfigCache activatedCache, ConfigCache defaultsCache) {
        this.executor = executor;
        this.activatedCache = activatedCache;
        this.defaultsCache = defaultsCache;
    }

    public static ConfigValues readCache(ConfigCache cache) {
        synchronized (cache) {
            return cache.values;
        }
    }
}
