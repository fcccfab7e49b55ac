/*
 * Starts a Plus subscription purchase chosen by the tab index given at construction.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityPlus;

final public class PlusTabClickListener implements View.OnClickListener {
    public final ActivityPlus activity;
    public final int index;

    public PlusTabClickListener(ActivityPlus activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Index 0 buys the monthly subscription; every other index, including a negative one, buys
        // the yearly subscription.
        switch (index){
            case 0: activity.startPurchase(activity.monthlySku); break;
            default: activity.startPurchase(activity.yearlySku); break;
        }
    }

}
