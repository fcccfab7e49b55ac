package remoteconfig;

import configstore.ConfigValues;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the step of fetch() after a successful fetch: its task ends with no result, and
 * activation follows.
 */
public class FetchDoneContinuation implements SuccessContinuation<ConfigValues, Void> {
    public static final FetchDoneContinuation INSTANCE = new FetchDoneContinuation();

    @Override
    public Task<Void> then(ConfigValues values) {
        return Tasks.forResult(null);
    }
}
