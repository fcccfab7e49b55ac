/*
 * On a dialog click, starts the billing provider's purchase flow for the chosen product's SKU. It
 * passes a PurchaseLaunchCallback built from the same billing object, activity and product, so the
 * launch result is handled against them.
 */
package app.support;

import android.app.Activity;
import android.content.DialogInterface;

import app.ads.BillingManager;
import app.billing.PurchaseLaunchCallback;

public final class PurchaseFlowClickListener implements DialogInterface.OnClickListener {
    public final AddonPurchase billing;
    public final Activity activity;
    public final BillingManager.ProductInfo product;

    public PurchaseFlowClickListener(AddonPurchase billing, Activity activity, BillingManager.ProductInfo product) {
        this.billing = billing;
        this.activity = activity;
        this.product = product;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        PurchaseLaunchCallback callback = new PurchaseLaunchCallback(this.billing, this.activity, this.product);
        this.billing.provider.launchPurchaseFlow(this.activity, this.product.sku, callback);
    }
}
