/*
 * Clicking the view opens the purchase dialog for the ad-free item, passing the host's activity
 * and a fixed pitch text.
 */
package es.garlelor.verbes;

import android.view.View;

public class AdsFreeClickListener implements View.OnClickListener {
    public final ActivityMain.MenuHost host;

    public AdsFreeClickListener(ActivityMain.MenuHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.activity.plusManager.showPurchaseDialog(host.activity,"Never anymore be interrupted by ads while studying your verbs.","verbes_ads_free");
    }
}
