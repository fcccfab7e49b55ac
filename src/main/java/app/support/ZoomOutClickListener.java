/*
 * Click handler that logs the action and calls ActivityVerbCard.changeTextSize with 3. The zoom-in
 * handler passes 2.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityVerbCard;

public class ZoomOutClickListener implements View.OnClickListener {
    public final ActivityVerbCard activity;

    public ZoomOutClickListener(ActivityVerbCard activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logMessage("Zooming out");
        ActivityVerbCard.changeTextSize(activity, 3);
    }
}
