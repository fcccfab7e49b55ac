package com.samsung.android.sdk.iap.lib.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Samsung IAP's PaymentActivity (extras ItemId, PassThroughParam, ShowErrorDialog,
 * OperationMode). No payment can be made at the stand-in store: the payment ends unpaid, with
 * error 1 (canceled) and no purchase, told to the helper's payment listener.
 */
public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Never opens the store's payment screen, unlike the library.
        f7.a_2 error = new f7.a_2();
        error.a = 1;
        error.b = "Payment of " + getIntent().getStringExtra("ItemId") + " canceled: not paid.";
        b7.d_2 helper = b7.d_2.l;
        if (helper != null && helper.i.a != null) {
            d7.c_2 listener = helper.i.a;
            helper.i.a = null;
            listener.a(error, null);
        }
        finish();
    }
}
