/*
 * Decides for the ad manager whether ads may show. It answers no when the billing object reports
 * Plus or when the stored verbes_ads_free value equals 1, and yes otherwise.
 */
package app.support;

import android.content.Context;

import app.ads.AdManager;

public class AdPolicy implements AdManager.AdsGate {
    public final Context context;

    public AdPolicy(Context context) {
        this.context = context;
    }

    @Override public boolean adsAllowed() {

        AddonPurchase billing = AppUtils.getBilling(context);
        boolean plus = billing.hasPlus();

        if (plus || billing.store.getInt("verbes_ads_free") == 1) {
            AppUtils.logDebug("[[[NOT SHOWING ADS]]]");
            return false;
        }

        return true;
    }
}
