/*
 * Receives the result of a review-info request and, when it succeeds, puts the rate layout into
 * the main activity's alert container and makes it visible. The rate button gets a
 * RequestReviewListener carrying the review manager and the ReviewInfo just obtained; the cancel
 * button gets a RatingCancelListener for the same container. A failed task leaves the screen
 * unchanged.
 */
package app.support;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerImpl;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.R;

public final class RateAppListener implements OnCompleteListener {
    public final ActivityMain activity;
    /**
     * Must be a ReviewManagerImpl, because onComplete casts it to that class for
     * RequestReviewListener.
     */
    public final ReviewManager reviewManager;

    @Override
    public final void onComplete(Task task) {
        // Shows the rating prompt once the review info has been obtained
        if (task.isSuccessful()) {
            // The task result is taken to be a ReviewInfo.
            ReviewInfo info = (ReviewInfo) task.getResult();
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.alert);
            View view = activity.getLayoutInflater().inflate(R.layout.rate, null);
            Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
            ((Button) view.findViewById(R.id.button_rate)).setOnClickListener(new RequestReviewListener(activity, layout, (ReviewManagerImpl) reviewManager, info));
            cancelButton.setOnClickListener(new RatingCancelListener(activity, layout));
            // The container is cleared first so that only this rate view is shown in it.
            layout.removeAllViews();
            layout.addView(view);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public RateAppListener(ActivityMain activityMain, ReviewManager reviewManager) {
        this.activity = activityMain;
        this.reviewManager = reviewManager;
    }
}
