/*
 * Closes the rating banner when the user declines and restarts the rating run counter.
 */
package app.support;

import android.view.View;
import android.widget.RelativeLayout;

import es.garlelor.verbes.ActivityMain;

public class RatingCancelListener implements View.OnClickListener{
        public final ActivityMain activity;
        public final RelativeLayout layout;

        public RatingCancelListener(ActivityMain activity, RelativeLayout layout) {
            this.activity = activity;
            this.layout = layout;
        }

        public void onClick(View v)	{
            // Empties and hides the banner container.
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
            activity.logMessage("User cancelled, we'll clear the counter.");
            // Resetting RATING_RUNS_COUNTER to 0 starts the count toward the next prompt from
            // scratch.
            activity.settings.putInt2("RATING_RUNS_COUNTER",0);
        }
    }
