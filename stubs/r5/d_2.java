package r5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play in-app review's ReviewManager implementation (obfuscated r5.d_2). There is no
 * store to ask, so requestReviewFlow() completes at once with a ReviewInfo that has no dialog;
 * b is the main-thread Handler that results of a review dialog would come back on.
 */
public class d_2 implements ReviewManager {
    public final Context context;
    public final Handler b = new Handler(Looper.getMainLooper());

    public d_2(Context context) {
        this.context = context;
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        u5.k_2<ReviewInfo> task = new u5.k_2<>();
        task.f(new ReviewInfo(null));
        return task;
    }
}
