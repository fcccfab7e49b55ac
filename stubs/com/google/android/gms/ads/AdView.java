package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner view, AdView. loadAd(request) loads at once: the view becomes a
 * plain grey "Ad" placeholder of its ad size, and its listener hears onAdLoaded().
 */
public class AdView extends TextView {
    public AdSize adSize;
    public String adUnitId;
    public AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Never fails, and unset size gives 50dp; the SDK would throw.
        float density = getResources().getDisplayMetrics().density;
        int height = adSize != null && adSize.height > 0 ? Math.round(adSize.height * density) : Math.round(50 * density);
        setMinHeight(height);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setText("Ad");
        if (listener != null)
            listener.onAdLoaded();
    }
}
