package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

/**
 * Stand-in for the step of fetch() after a successful fetch: its task ends with no result, and
 * activation follows.
 */
public class FetchDoneContinuation implements SuccessContinuation<ConfigContainer, Void> {
    public static final FetchDoneContinuation INSTANCE = new FetchDoneContinuation();

    @Override
    public Task<Void> then(ConfigContainer values) {
        return Tasks.forResult(null);
    }
}
