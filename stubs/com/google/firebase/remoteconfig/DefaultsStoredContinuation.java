package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

/**
 * Stand-in for the step of setDefaultsAsync after the defaults are stored: its task ends with no
 * result.
 */
public class DefaultsStoredContinuation implements SuccessContinuation<ConfigContainer, Void> {
    public static final DefaultsStoredContinuation INSTANCE = new DefaultsStoredContinuation();

    @Override
    public Task<Void> then(ConfigContainer values) {
        return Tasks.forResult(null);
    }
}
