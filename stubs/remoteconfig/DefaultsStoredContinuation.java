package remoteconfig;

import configstore.ConfigValues;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the step of setDefaultsAsync after the defaults are stored: its task ends with no
 * result.
 */
public class DefaultsStoredContinuation implements SuccessContinuation<ConfigValues, Void> {
    public static final DefaultsStoredContinuation INSTANCE = new DefaultsStoredContinuation();

    @Override
    public Task<Void> then(ConfigValues values) {
        return Tasks.forResult(null);
    }
}
