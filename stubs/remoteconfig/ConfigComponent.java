package remoteconfig;

import android.content.Context;

/**
 * Stand-in for Remote Config's component (RemoteConfigComponent) of a FirebaseApp: it holds the
 * app's default RemoteConfig.
 */
public class ConfigComponent {
    public final Context context;
    private RemoteConfig defaultConfig;

    public ConfigComponent(Context context) {
        this.context = context;
    }

    public synchronized RemoteConfig getDefaultConfig() {
        if (defaultConfig == null)
            defaultConfig = new RemoteConfig(context);
        return defaultConfig;
    }
}
