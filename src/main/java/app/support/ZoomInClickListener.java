/*
 * Click handler that logs the action and calls ActivityVerbCard.changeTextSize with 2. The
 * zoom-out handler passes 3.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityVerbCard;

public class ZoomInClickListener implements View.OnClickListener {
    public final ActivityVerbCard activity;

    public ZoomInClickListener(ActivityVerbCard activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logMessage("Zooming in");
        ActivityVerbCard.changeTextSize(activity, 2);
    }
}
