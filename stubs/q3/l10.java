package q3;

import com.google.android.gms.internal.ads.l1_2;

/**
 * Stand-in for the ads SDK's rewarded-ad load callback wrapper (obfuscated q3.l10): the app's
 * callback a and the loader b it belongs to.
 */
public class l10 {
    public final w2.b_2 a;
    public final l1_2 b;

    public l10(w2.b_2 callback, l1_2 loader) {
        a = callback;
        b = loader;
    }
}
