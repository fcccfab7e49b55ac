package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's ProxyBillingActivity, the screen that runs the store's buy intent
 * (extra BUY_INTENT). No payment can be made here: the stand-in's buy intent only reports the
 * flow as ended unpaid (response 1, user canceled), through the PURCHASES_UPDATED broadcast.
 *
 * TEST HOOK: completePurchaseForTest(context, sku) is the one way to own a product. It is for
 * tests only (no app path or start calls it): it sends PURCHASES_UPDATED with a paid purchase of
 * the sku, as the store would after a payment, so the app's own purchase handler takes it.
 */
public class ProxyBillingActivity extends Activity {

    static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            // Sends the intent and finishes at once; the library starts it for a result and waits.
            if (buyIntent != null) buyIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.w("ProxyBillingActivity", "Buy intent canceled: " + e);
        }
        finish();
    }

    /** Test hook: the store reports a paid purchase of sku to the app's billing client. */
    public static void completePurchaseForTest(Context context, String sku) throws JSONException {
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "GPA." + UUID.randomUUID());
        purchase.put("packageName", context.getPackageName());
        purchase.put("productId", sku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        purchase.put("acknowledged", false);
        ArrayList<String> purchases = new ArrayList<>();
        purchases.add(purchase.toString());

        Intent intent = new Intent(PURCHASES_UPDATED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("RESPONSE_CODE", 0);
        intent.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", purchases);
        context.sendBroadcast(intent);
    }
}
