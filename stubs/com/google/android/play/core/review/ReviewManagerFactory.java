package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play in-app review's ReviewManagerFactory.
 */
public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManagerImpl(context);
    }
}
