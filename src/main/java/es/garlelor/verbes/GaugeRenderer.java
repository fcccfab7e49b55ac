/*
 * Clears and hides the given layout, inflates a gauge view and starts a percentile request for a
 * quiz result and period, handing the renderer, gauge view, period and layout to
 * ShowGaugeCallback.
 */
package es.garlelor.verbes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.support.AppUtils;
import app.support.ShowGaugeCallback;

// Given percentile feedback from server, render the percentile into the gauge.

public class GaugeRenderer {
    public Context context;

    public GaugeRenderer(Context context) {
        this.context = context;
    }

    public void showGauge(RelativeLayout layout,
                          int resultId, int period) {

        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the view is not attached yet, and this method itself never
        // makes the layout visible.
        View gauge = inflater.inflate(R.layout.gauge, null);

        new QuizResults.PercentileFeedbackTask(
                AppUtils.getLogger(context), AppUtils.getToken(context),
                resultId, period,
                new ShowGaugeCallback(this, gauge, period, layout));
    }
}
