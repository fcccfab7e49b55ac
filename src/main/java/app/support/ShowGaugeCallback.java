/*
 * Turns the server's percentile reply into a filled-in rating gauge view and shows it inside the
 * given layout. The reply is parsed as an integer and turned into a summary sentence. The period
 * label comes from the index given at construction. A reply that fails to parse, or any other
 * exception, is only logged and nothing is shown.
 */
package app.support;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.FeedbackTask;

import es.garlelor.verbes.GaugeRenderer;
import es.garlelor.verbes.R;

import enums.RatingPeriod;

import pl.pawelkleczkowski.customgauge.CustomGauge;

/**
 * Shows the user's rating gauge with the percentage the server returned.
 */
public class ShowGaugeCallback implements FeedbackTask.ResultCallback {
    public final View view;
    public final int index;
    public final RelativeLayout layout;

    public ShowGaugeCallback(GaugeRenderer renderer, View gauge_window, int index, RelativeLayout layout) {
        this.view = gauge_window;
        this.index = index;
        this.layout = layout;
    }

    @Override
    public void onResult(String result) {

        AppUtils.logDebug("Server said on gauge: "+result);
        try {
            // Non-numeric text throws NumberFormatException, which the catch below logs.
            final int rating = Integer.parseInt(result);

            // For 50 to 99 the default sentence stands; for example, 73 gives "73% of users have
            // worse results".
            String inf = String.format("%s%% of users have worse results", rating);
            // Ratings of 100 and 0 get special text.
            if(rating ==100) inf = "You are a top player!";
            else if(rating ==0) inf = "All others have better results";
            else if(rating<50){
                // For 1 to 49 the sentence is turned around: 30 gives "70% of others have better
                // results".
                inf = String.format("%s%% of others have better results", 100 - rating);
            }


            final CustomGauge gauge = view.findViewById(R.id.gauge);
            final TextView valueText = view.findViewById(R.id.gauge_value);
            final TextView infoText = view.findViewById(R.id.gauge_info);
            final TextView periodText = view.findViewById(R.id.gauge_period);

            // Period 0 is labelled weekly, 1 monthly, and any other value lifetime.
            int period = RatingPeriod.ordinal(index);

            switch (period){
                case 0: periodText.setText("This week rating");break;
                case 1: periodText.setText("This month rating");break;
                default: periodText.setText("Lifetime rating"); break;
            }


            gauge.setValue(rating);
            valueText.setText(String.format("%s%%", rating));
            infoText.setText(inf);

            // The view is added before the layout is made visible.
            layout.addView(view);
            layout.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            AppUtils.logDebug("Exception on gauge: "+e.toString());
        }
    }
}
