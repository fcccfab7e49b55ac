package activation;

import configstore.ConfigGetter;
import configstore.ConfigValues;

import remoteconfig.RemoteConfig;

import tasks.PendingTask;
import tasks.TaskUtils;

/**
 * Stand-in for Remote Config's activate(): fetched values newer than the activated ones become the
 * activated ones; the task's result tells whether that happened.
 */
public class ActivateContinuation implements tasks.Continuation<Void, Boolean> {
    public final RemoteConfig config;

    public ActivateContinuation(RemoteConfig config) {
        this.config = config;
    }

    @Override
    public PendingTask<Boolean> then(PendingTask<Void> task) {
        ConfigValues fetched = ConfigGetter.readCache(config.fetchHandler.e);
        ConfigValues activated = ConfigGetter.readCache(config.getHandler.activatedCache);
        if (fetched == null || (activated != null && !fetched.fetchTime.after(activated.fetchTime)))
            return TaskUtils.forResult(false);
        config.getHandler.activatedCache.put(fetched);
        return TaskUtils.forResult(true);
    }
}
