package s1;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's buy-intent request (obfuscated s1.v_2). The stand-in store takes no
 * payment: the buy intent it answers (BUY_INTENT, run by ProxyBillingActivity) ends the flow
 * unpaid, reporting response 1 (user canceled) through PURCHASES_UPDATED.
 */
public class v_2 implements Callable<Bundle> {
    public final d_2 a;
    public final SkuDetails b;

    /**
     * Ignores apiVersion, skuType, params and extras, unlike Play Billing, which passes them on to
     * the Play Store.
     */
    public v_2(d_2 client, int apiVersion, SkuDetails skuDetails, String skuType, f_2 params, Bundle extras) {
        a = client;
        b = skuDetails;
    }

    @Override
    public Bundle call() {
        return buyIntent(a, b);
    }

    static Bundle buyIntent(d_2 client, SkuDetails skuDetails) {
        Intent ended = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        ended.setPackage(client.e.getPackageName());
        ended.putExtra("RESPONSE_CODE", 1);
        ended.putExtra("DEBUG_MESSAGE", "Purchase of " + skuDetails.a() + " ended without payment.");
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(client.e, 0, ended,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }
}
