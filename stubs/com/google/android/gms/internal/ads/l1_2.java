package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's rewarded-ad loader (obfuscated l1_2): a is the ad service, b the
 * context, for the given ad unit.
 */
public class l1_2 {
    public final q3.c10 a;
    public final Context b;
    public final String adUnitId;

    public l1_2(Context context, String adUnitId) {
        this.a = new q3.c10();
        this.b = context;
        this.adUnitId = adUnitId;
    }
}
