package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for the ads SDK's InterstitialAdLoadCallback: onAdLoaded(ad) when loaded,
 * onAdFailedToLoad(error) when the load failed.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(j2.k_2 error) {
    }

    public void onAdLoaded(InterstitialAd ad) {
    }
}
