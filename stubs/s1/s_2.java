package s1;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Stand-in for Play Billing's catalog query (obfuscated s1.s_2). The stand-in store lists every
 * product asked for, of the type asked for, titled "<sku> (<app label>)" and at its one stand-in
 * price per type (one-time "inapp" products INAPP_PRICE, "subs" SUBS_PRICE).
 */
public class s_2 implements Callable<Object> {
    public static final String INAPP_PRICE = "€1.99";
    public static final String SUBS_PRICE = "€2.99";

    public final d_2 a;
    public final String b;
    public final ArrayList<p_2> c;
    public final SkuDetailsResponseListener d;

    public s_2(d_2 client, String skuType, ArrayList<p_2> skus, SkuDetailsResponseListener listener) {
        a = client;
        b = skuType;
        c = skus;
        d = listener;
    }

    @Override
    public Object call() throws Exception {
        String label = String.valueOf(a.e.getApplicationInfo().loadLabel(a.e.getPackageManager()));
        ArrayList<SkuDetails> list = new ArrayList<>();
        for (p_2 sku : c) {
            JSONObject json = new JSONObject();
            json.put("productId", sku.a);
            json.put("type", b);
            json.put("title", sku.a + " (" + label + ")");
            json.put("price", "subs".equals(b) ? SUBS_PRICE : INAPP_PRICE);
            json.put("packageName", a.e.getPackageName());
            list.add(new SkuDetails(json.toString()));
        }
        d.a(n_2.l, list);
        return null;
    }
}
