/*
 * Handles the outcome of an addon purchase flow by showing the billing result dialog on the
 * activity and then rebuilding its addon list.
 */
package app.support;

import app.ads.BillingManager;

import es.garlelor.verbes.ActivityAddons;

public class AddonInstallListener implements BillingManager.PurchaseListener {
	public final ActivityAddons activity;

	public AddonInstallListener(ActivityAddons activityAddons, BillingManager.ProductInfo addon) {
		this.activity = activityAddons;
	}

	@Override
	public void onPurchaseResult(BillingManager.PurchaseResult purchaseResult) {
		this.activity.billingHolder.buildResultDialog(this.activity, purchaseResult).show();
		// The list is rebuilt after every result, whether the purchase succeeded or not.
		this.activity.populateAddons();
	}
}
