package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

/**
 * Stand-in for Remote Config's activate(): fetched values newer than the activated ones become the
 * activated ones; the task's result tells whether that happened.
 */
public class ActivateContinuation implements SuccessContinuation<Void, Boolean> {
    public final FirebaseRemoteConfig config;

    public ActivateContinuation(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        ConfigContainer fetched = ConfigGetParameterHandler.readCache(config.fetchHandler.fetchedConfigsCache);
        ConfigContainer activated = ConfigGetParameterHandler.readCache(config.getHandler.activatedCache);
        if (fetched == null || (activated != null && !fetched.fetchTime.after(activated.fetchTime)))
            return Tasks.forResult(false);
        // The library also clears the fetched cache after activating; this stub keeps it.
        config.getHandler.activatedCache.put(fetched);
        return Tasks.forResult(true);
    }
}
