package q2;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial ad (obfuscated q2.a_2). a(..) loads a placeholder ad at
 * once and hands it to the load callback. d(activity) "shows" it: there is nothing to watch, so the
 * callback set with b(..) hears shown and then dismissed, as after a real ad. An ad shows once; a
 * second d(..) reports that it can't be shown.
 */
public class a_2 {
    public final String adUnitId;
    public j2.j_2 callback;
    public boolean shown = false;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void a(Context context, String adUnitId, j2.e_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2(adUnitId));
    }

    public void b(j2.j_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        if (shown) {
            if (callback != null)
                callback.b(new j2.a_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        if (callback != null) {
            callback.c();
            callback.a();
        }
    }
}
