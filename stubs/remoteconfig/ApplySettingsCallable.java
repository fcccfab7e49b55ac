package remoteconfig;

import java.util.concurrent.Callable;

/**
 * Stand-in for Remote Config's setConfigSettingsAsync work: stores the settings in the fetch
 * handler's records.
 */
public class ApplySettingsCallable implements Callable<Void> {
    public final RemoteConfig config;
    public final ConfigSettings settings;

    public ApplySettingsCallable(RemoteConfig config, ConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.fetchHandler.g.a.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds)
                .apply();
        return null;
    }
}
