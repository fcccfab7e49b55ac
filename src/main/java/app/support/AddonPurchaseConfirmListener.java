/*
 * Acts on the positive button of the purchase confirmation dialog by starting the billing
 * provider's purchase flow for the addon's sku. An AddonInstallListener created on each click
 * receives the result and reports it back to the same activity.
 */
package app.support;

import android.content.DialogInterface;

import app.ads.BillingManager;

import es.garlelor.verbes.ActivityAddons;

public final class AddonPurchaseConfirmListener implements DialogInterface.OnClickListener {
    public final ActivityAddons activity;
    public final BillingManager.ProductInfo addon;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillingManager billingManager = activity.billingHolder;
        AddonInstallListener listener = new AddonInstallListener(activity, addon);
        // The purchase is identified only by the product's sku; the dialog's button index is not
        // consulted.
        billingManager.provider.launchPurchaseFlow(activity, addon.sku, listener);
    }

    public AddonPurchaseConfirmListener(ActivityAddons activityAddons, BillingManager.ProductInfo addon) {
        this.activity = activityAddons;
        this.addon = addon;
    }
}
