package com.google.android.play.core.review;

import android.app.PendingIntent;

/**
 * Stand-in for Play in-app review's ReviewInfo: a() is the intent of the store's review dialog,
 * b() tells that there is no dialog to show, so the review flow completes at once. With no store
 * here, there never is one.
 */
public class ReviewInfo {
    public final PendingIntent intent;

    public ReviewInfo(PendingIntent intent) {
        this.intent = intent;
    }

    public PendingIntent a() {
        return intent;
    }

    public boolean b() {
        return intent == null;
    }
}
