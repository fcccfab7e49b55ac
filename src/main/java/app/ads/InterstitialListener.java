/*
 * Receives the result of the load started in the AdManager.Interstitial constructor and records it
 * on that object: success stores the ad and sets loaded, failure logs the error and clears loaded.
 */
package app.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

// ---------------------------------------------------------------------------------------------
// Interstitial
// ---------------------------------------------------------------------------------------------
public class InterstitialListener extends InterstitialAdLoadCallback {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdManager.Interstitial interstitial;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public InterstitialListener(AdManager.Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAdFailedToLoad(j2.k_2 adError) {
        // A failure leaves interstitial.ad as it was, so after an earlier success ad can be
        // non-null while loaded is false; loaded, not ad, tells whether the latest load succeeded.
        String error = "AdMob interbanner failed: " + adError.toString();
        interstitial.logInterstitial(error);

        // Remember, that the Ad was NOT loaded
        interstitial.loaded = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        interstitial.logInterstitial("AdMob interbanner rcvd");
        // ad is stored before loaded is set, so loaded true always comes with the ad from this
        // load.
        interstitial.ad = ad;
        interstitial.loaded = true;
    }

} // ...interstitial event
