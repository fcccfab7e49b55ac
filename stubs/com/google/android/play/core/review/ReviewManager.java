package com.google.android.play.core.review;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play in-app review's ReviewManager (ReviewManagerImpl is the implementation).
 */
public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
}
