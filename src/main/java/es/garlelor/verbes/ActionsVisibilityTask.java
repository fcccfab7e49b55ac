/*
 * Timer task that, when fired, posts an ActionsVisibilityRunnable to the history activity's UI
 * thread, so the layout's visibility is changed there and not on the timer thread.
 */
package es.garlelor.verbes;

import android.widget.LinearLayout;

import java.util.TimerTask;

public class ActionsVisibilityTask extends TimerTask {

    public final LinearLayout layout;
    public final int visibility;
    public final ActivityQuizHistory history;

    public ActionsVisibilityTask(ActivityQuizHistory activity, LinearLayout layout, int visibility) {
        this.history = activity;
        this.layout = layout;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        this.history.runOnUiThread(new ActionsVisibilityRunnable(this));
    }
}
