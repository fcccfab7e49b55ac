package com.google.android.play.core.review;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskImpl;

/**
 * Stand-in for Play in-app review's ReviewManager implementation. There is no store to ask, so
 * requestReviewFlow() completes at once with a ReviewInfo that has no dialog; handler is the
 * main-thread Handler that results of a review dialog would come back on.
 */
public class ReviewManagerImpl implements ReviewManager {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReviewManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        TaskImpl<ReviewInfo> task = new TaskImpl<>();
        // Done at once; the library asks Play Store.
        task.setResult(new ReviewInfo(null));
        return task;
    }
}
