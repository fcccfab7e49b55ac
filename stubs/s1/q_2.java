package s1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.z_2;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Stand-in for Play Billing's PURCHASES_UPDATED receiver (obfuscated s1.q_2): b = registered,
 * c = its broadcast manager. Hands each flow's result (RESPONSE_CODE, DEBUG_MESSAGE and the
 * purchases' JSON in INAPP_PURCHASE_DATA_LIST) to the client's purchases listener.
 */
public class q_2 extends BroadcastReceiver {
    public boolean b;
    public z_2 c;
    public final h_2 a;

    public q_2(h_2 listener) {
        a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        g_2 result = new g_2();
        result.a = z3.a_2.a(extras, "BillingBroadcastManager");
        result.b = z3.a_2.d(extras, "BillingBroadcastManager");
        List<Purchase> purchases = null;
        ArrayList<String> data = extras == null ? null : extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (data != null) {
            purchases = new ArrayList<>();
            for (String json : data) {
                try {
                    purchases.add(new Purchase(json));
                } catch (JSONException e) {
                    z3.a_2.f("BillingBroadcastManager", "Got an exception trying to decode the purchase: " + e);
                }
            }
        }
        a.f(result, purchases);
    }
}
