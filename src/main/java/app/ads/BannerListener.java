/*
 * Receives the outcome of a banner load started by AdManager.Banner.loadBanner. Success swaps the
 * contents of the banner's container for this AdView and shows it; failure is only logged through
 * the banner, leaving the container as it was.
 */
package app.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

// ---------------------------------------------------------------------------------------------
// Banner
// ---------------------------------------------------------------------------------------------
public class BannerListener extends AdListener {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdView view;
    public final AdManager.Banner banner;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public BannerListener(AdManager.Banner banner, AdView view) {
        this.banner = banner;
        this.view = view;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAdFailedToLoad(j2.k_2 errorCode) {
        // Only the error's toString goes into the log; no new load is started here.
        banner.log("AdMob not loaded -- error: " + errorCode.toString());
    }

    @Override
    public void onAdLoaded() {
        // Clearing first means a reload replaces the old banner instead of stacking a second one;
        // container is already set, because loadBanner finds it before calling loadAd.
        banner.container.removeAllViews();
        banner.container.setVisibility(View.VISIBLE);
        banner.container.addView(view);
    }

} // ...banner event
