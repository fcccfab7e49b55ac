/*
 * Handles the rating banner's submit click. For a star rating of 4 or more it launches the Play
 * in-app review screen from the review info obtained beforehand. When that flow finishes it stores
 * GAVE_RATING. Lower ratings skip the review flow and set the run counter to a negative value.
 */
package app.support;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerImpl;
import com.google.android.play.core.review.ReviewResultReceiver;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskCompletionSource;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.android.play.core.tasks.TaskImpl;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.R;

public class RequestReviewListener implements View.OnClickListener{
        public final ActivityMain activity;
        public final RelativeLayout layout;
        public final ReviewManagerImpl reviewManager;
        public final ReviewInfo reviewInfo;

    public RequestReviewListener(ActivityMain activity, RelativeLayout layout, ReviewManagerImpl reviewManager, ReviewInfo reviewInfo) {
        this.activity = activity;
        this.layout = layout;
        this.reviewManager = reviewManager;
        this.reviewInfo = reviewInfo;
    }

    public void onClick(View v)	{
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
            // Ratings of 4 and 5 go to the review flow; 3 or less falls to the else branch.
            if( activity.starRating >= 4 ) {
                ReviewManagerImpl rm = this.reviewManager;
                ReviewInfo ri = this.reviewInfo;
                TaskImpl task;
                // When ri.b() is true, no screen is launched and the task is one that has already
                // completed with a null result, so the listeners below still run.
                if(ri.b()) {
                    task = new TaskImpl();
                    task.setResult(null);
                } else {
                    // Launches the Play Core wrapper activity with the confirmation intent from
                    // ri.a() and the current system UI visibility flags. A result receiver on the
                    // manager's handler completes responseTask, whose task is then observed.
                    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    intent.putExtra("confirmation_intent", ri.a());
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    TaskCompletionSource responseTask = new TaskCompletionSource();
                    intent.putExtra("result_receiver", new ReviewResultReceiver(rm.handler, responseTask));
                    activity.startActivity(intent);
                    task = responseTask.task;
                }

                // Stores GAVE_RATING as 1 when the task completes.
                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        activity.settings.putInt2("GAVE_RATING",1);
                    }
                });
                OnFailureListener failureListener = new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        activity.settings.putInt2("GAVE_RATING",0);
                    }
                };
                // The failure listener runs on the main thread and stores GAVE_RATING as 0.
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);


            }
            else{
                // A toast thanks the user only for a rating from 1 to 3; a rating of 0 or less
                // gets no toast.
                if(activity.starRating > 0){
                    AppUtils.showToast(activity, AppUtils.getString2(R.string.rate_thanks));
                    activity.logMessage("Low rating, we'll ask again.");
                }
                // Sets the counter to -7 for every rating below 4.
                activity.settings.putInt2("RATING_RUNS_COUNTER", -7);
            }
        }

}
