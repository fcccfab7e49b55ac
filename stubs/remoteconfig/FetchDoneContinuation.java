package remoteconfig;

import configstore.ConfigValues;

import tasks.PendingTask;
import tasks.TaskUtils;

/**
 * Stand-in for the step of fetch() after a successful fetch: its task ends with no result, and
 * activation follows.
 */
public class FetchDoneContinuation implements tasks.Continuation<ConfigValues, Void> {
    public static final FetchDoneContinuation INSTANCE = new FetchDoneContinuation();

    @Override
    public PendingTask<Void> then(PendingTask<ConfigValues> task) {
        return TaskUtils.forResult(null);
    }
}
