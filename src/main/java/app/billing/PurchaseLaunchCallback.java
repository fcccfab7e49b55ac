/*
 * Keeps the billing holder and the offering activity until the purchase ends. The dialog is then
 * built from the purchase result and shown in that activity.
 */
package app.billing;

import android.app.Activity;

import app.ads.BillingManager;
import app.support.AddonPurchase;

/**
 * Shows the purchase result dialog in the activity that offered the product.
 */
public class PurchaseLaunchCallback implements BillingManager.PurchaseListener {
    public final AddonPurchase billing;
    public final Activity activity;
    public final BillingManager.ProductInfo product;

    public PurchaseLaunchCallback(AddonPurchase billing, Activity activity, BillingManager.ProductInfo product) {
        this.billing = billing;
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onPurchaseResult(BillingManager.PurchaseResult result) {
        // The dialog is built and shown in one step, with the activity given at construction.
        billing.buildResultDialog(activity, result).show();
    }
}
