package s1;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Stand-in for two Play Billing service calls (obfuscated s1.i_2): with (client, params, listener)
 * it acknowledges a purchase (the stand-in store takes it: OK); with (client, skuDetails, type) it
 * is the older buy-intent request, answered like s1.v_2 (unpaid).
 */
public class i_2 implements Callable<Object> {
    public final d_2 a;
    public final a_2 b;
    public final b_2 c;
    public final SkuDetails d;

    public i_2(d_2 client, a_2 params, b_2 listener) {
        a = client;
        b = params;
        c = listener;
        d = null;
    }

    public i_2(d_2 client, SkuDetails skuDetails, String skuType) {
        a = client;
        b = null;
        c = null;
        d = skuDetails;
    }

    @Override
    public Object call() {
        if (d != null) return v_2.buyIntent(a, d);
        // Always OK: the token is never checked with a service.
        c.a(n_2.l);
        return null;
    }
}
