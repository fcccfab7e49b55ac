/*
 * Passes each tab selection on the verb card to showSection, using the tab's label in lower case
 * as the section key; unselect and reselect events do nothing.
 */
package app.support;

import com.google.android.material.tabs.TabLayout;

import es.garlelor.verbes.ActivityVerbCard;

public class CardTabListener implements TabLayout.OnTabSelectedListener {
    public final ActivityVerbCard card;

    public CardTabListener(ActivityVerbCard activityVerbCard) {
        this.card = activityVerbCard;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab labelled "Presente" selects the section "presente", so section keys must equal the
        // labels in lower case.
        this.card.showSection(tab.getText().toString().toLowerCase());
    }
}
