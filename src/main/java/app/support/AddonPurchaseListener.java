/*
 * On a click, asks the user to confirm an addon purchase in a dialog that shows the addon's title
 * and price. "Yes" hands the activity and product to AddonPurchaseConfirmListener, which starts
 * the purchase; "No" only closes the dialog.
 */
package app.support;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ads.BillingManager;

import es.garlelor.verbes.ActivityAddons;

public final class AddonPurchaseListener implements View.OnClickListener {
    public final ActivityAddons activity;
    public final BillingManager.ProductInfo addon;

    @Override
    public final void onClick(View view) {
        ActivityAddons activity = this.activity;
        BillingManager.ProductInfo addon = this.addon;
        AlertDialog.Builder builder = AlertFactory.create(activity, "Purchase addon");
        // For an addon titled "Extra tenses" with price text "1,99 €", the message reads "Would
        // you like to purchase 'Extra tenses' for the one-time fee of 1,99 €?".
        String message = String.format("Would you like to purchase '%s' for the one-time fee of %s?", addon.getTitle(), addon.getPrice());
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new AddonPurchaseConfirmListener(activity, addon));
        // A null listener makes "No" simply dismiss the dialog.
        builder.setNegativeButton("No", null);
        builder.show();
    }

    public AddonPurchaseListener(ActivityAddons activityAddons, BillingManager.ProductInfo productInfo) {
        this.activity = activityAddons;
        this.addon = productInfo;
    }
}
