/*
 * On click, starts a purchase for the quarterly subscription id held by the Plus activity.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityPlus;

final public class PlusButtonListener implements View.OnClickListener {
    public final ActivityPlus activity;

    public PlusButtonListener(ActivityPlus activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startPurchase(activity.quarterlySku);
    }

}
