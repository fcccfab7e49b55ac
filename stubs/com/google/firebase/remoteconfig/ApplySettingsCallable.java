package com.google.firebase.remoteconfig;

import java.util.concurrent.Callable;

/**
 * Stand-in for Remote Config's setConfigSettingsAsync work: stores the settings in the fetch
 * handler's records.
 */
public class ApplySettingsCallable implements Callable<Void> {
    public final FirebaseRemoteConfig config;
    public final FirebaseRemoteConfigSettings settings;

    public ApplySettingsCallable(FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        // Stores only the minimum fetch interval; Firebase also stores the fetch timeout.
        config.fetchHandler.metadataClient.prefs.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds)
                .apply();
        return null;
    }
}
