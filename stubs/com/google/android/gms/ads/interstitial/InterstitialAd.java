package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads SDK's InterstitialAd. load(..) loads a placeholder ad at once and hands it
 * to the load callback. show(activity) "shows" it: there is nothing to watch, so the callback set
 * with setFullScreenContentCallback(..) hears shown and then dismissed, as after a real ad. An ad
 * shows once; a second show(..) reports that it can't be shown.
 */
public class InterstitialAd {
    public final String adUnitId;
    public j2.j_2 callback;
    public boolean shown = false;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Loads synchronously and never fails; the SDK loads asynchronously.
        loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    public void setFullScreenContentCallback(j2.j_2 callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (shown) {
            if (callback != null)
                callback.b(new j2.a_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        if (callback != null) {
            callback.c();
            callback.a();
        }
    }
}
