package w2;

import android.app.Activity;

/**
 * Stand-in for the ads SDK's rewarded ad (obfuscated w2.a_2). show(..) plays a placeholder with
 * nothing to watch, so its callbacks run as after a watched ad: shown, reward earned, dismissed.
 * An ad shows once; a second show reports that it can't be shown.
 */
public class a_2 {
    public final String adUnitId;
    public j2.j_2 callback;
    public boolean shown = false;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(j2.j_2 callback) {
        this.callback = callback;
    }

    public void show(Activity activity, j2.n_2 rewardListener) {
        if (shown) {
            if (callback != null)
                callback.b(new j2.a_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        if (callback != null)
            callback.c();
        rewardListener.a();
        if (callback != null)
            callback.a();
    }
}
