package app.support;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.R;

public class RequestReviewListener implements View.OnClickListener{
        public final ActivityMain activity;
        public final RelativeLayout layout;
        public final r5.d_2 reviewManager;
        public final ReviewInfo reviewInfo;

    public RequestReviewListener(ActivityMain activity, RelativeLayout layout, r5.d_2 reviewManager, ReviewInfo reviewInfo) {
        this.activity = activity;
        this.layout = layout;
        this.reviewManager = reviewManager;
        this.reviewInfo = reviewInfo;
    }

    /**
     * The prompt layout is cleared and hidden first, whatever the rating.
     */
    public void onClick(View v)	{
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
            // Only ratings of 4 or 5 go on to the store review flow; lower ones end with a
            // thank-you.
            if( activity.starRating >= 4 ) {
                r5.d_2 rm = this.reviewManager;
                ReviewInfo ri = this.reviewInfo;
                u5.k_2 task;
                if(ri.b()) {
                    task = new u5.k_2();
                    task.f(null);
                } else {
                    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    intent.putExtra("confirmation_intent", ri.a());
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    u5.h_2 responseTask = new u5.h_2();
                    intent.putExtra("result_receiver", new r5.c_2(rm.b, responseTask));
                    activity.startActivity(intent);
                    task = responseTask.a;
                }

                task.a(new u5.a_2<Void>() {
                    @Override
                    public void a(u5.k_2 task) {
                        // GAVE_RATING is set to 1 when the task completes and reset to 0 on
                        // failure.
                        activity.settings.putInt2("GAVE_RATING",1);
                    }
                });
                u5.b_2 failureListener = new u5.b_2() {
                    @Override
                    public void d(Exception e) {
                        activity.settings.putInt2("GAVE_RATING",0);
                    }
                };
                task.b(u5.e_2.a, failureListener);


            }
            else{
                // A rating of 0 means no star was picked, so no thank-you toast is shown.
                if(activity.starRating > 0){
                    AppUtils.showToast(activity, AppUtils.getString2(R.string.rate_thanks));
                    activity.logMessage("Low rating, we'll ask again.");
                }
                // Sets the counter to -7, so more runs are needed before it counts back up to the
                // prompt again.
                activity.settings.putInt2("RATING_RUNS_COUNTER", -7);
            }
        }

}
