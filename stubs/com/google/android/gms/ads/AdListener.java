package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener of a banner: the banner view calls onAdLoaded() when its
 * placeholder ad has loaded and onAdFailedToLoad(error) when a load fails.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(j2.k_2 error) {
    }

    public void onAdLoaded() {
    }
}
