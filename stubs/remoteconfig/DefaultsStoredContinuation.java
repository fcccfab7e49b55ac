package remoteconfig;

import configstore.ConfigValues;

import tasks.PendingTask;
import tasks.TaskUtils;

/**
 * Stand-in for the step of setDefaultsAsync after the defaults are stored: its task ends with no
 * result.
 */
public class DefaultsStoredContinuation implements tasks.Continuation<ConfigValues, Void> {
    public static final DefaultsStoredContinuation INSTANCE = new DefaultsStoredContinuation();

    @Override
    public PendingTask<Void> then(PendingTask<ConfigValues> task) {
        return TaskUtils.forResult(null);
    }
}
