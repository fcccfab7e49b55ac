package activation;

import configstore.ConfigGetter;
import configstore.ConfigValues;

import remoteconfig.RemoteConfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Remote Config's activate(): fetched values newer than the activated ones become the
 * activated ones; the task's result tells whether that happened.
 */
public class ActivateContinuation implements SuccessContinuation<Void, Boolean> {
    public final RemoteConfig config;

    public ActivateContinuation(RemoteConfig config) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        ConfigValues fetched = ConfigGetter.readCache(config.fetchHandler.e);
        ConfigValues activated = ConfigGetter.readCache(config.getHandler.activatedCache);
        if (fetched == null || (activated != null && !fetched.fetchTime.after(activated.fetchTime)))
            return Tasks.forResult(false);
        config.getHandler.activatedCache.put(fetched);
        return Tasks.forResult(true);
    }
}
