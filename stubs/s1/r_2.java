package s1;

import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Stand-in for Play Billing's timeout answer (obfuscated s1.r_2): tells the waiting listener that
 * the service timed out.
 */
public class r_2 implements Runnable {
    public final SkuDetailsResponseListener a;
    public final b_2 b;

    public r_2(SkuDetailsResponseListener listener) {
        a = listener;
        b = null;
    }

    public r_2(b_2 listener) {
        a = null;
        b = listener;
    }

    @Override
    public void run() {
        if (a != null) a.a(n_2.n, null);
        else b.a(n_2.n);
    }
}
