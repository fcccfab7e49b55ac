package remoteconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import configstore.ConfigCache;
import configstore.ConfigGetter;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig): the bundled defaults, the fetch
 * handler and the reader of values. Nothing here is slow, so its executor runs work at once.
 */
public class RemoteConfig {
    public final Executor executor = Runnable::run;
    public final Context context;
    public final ConfigCache defaultsCache = new ConfigCache();
    public final ConfigFetchHandler fetchHandler;
    public final ConfigGetter getHandler;

    public RemoteConfig(Context context) {
        this.context = context;
        fetchHandler = new ConfigFetchHandler(context);
        getHandler = new ConfigGetter(executor, new ConfigCache(), defaultsCache);
    }
}
