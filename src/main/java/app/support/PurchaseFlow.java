package app.support;

import android.app.Activity;
import android.view.View;

import app.ads.BillingManager;

/**
 * Buy button of an add-on row: offers that add-on through the billing purchase dialog.
 */
public class PurchaseFlow implements View.OnClickListener {
    public final Activity activity;
    public final BillingManager.ProductInfo product;

    public PurchaseFlow(Activity activity, BillingManager.ProductInfo product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // Billing is looked up on every click, not kept. The store gets the sku; the title is only
        // shown.
        AppUtils.getBilling(activity).showPurchaseDialog(activity, product.getTitle(), product.sku);
    }
}
