/*
 * Stores the checkbox state as 1 or 0 under SEARCH_ANYWHERE in the activity's settings, then calls
 * refreshVerbs so the verb list is rebuilt with the new state.
 */
package app.support;

import android.widget.CompoundButton;

import es.garlelor.verbes.ActivityMain;

public class SearchAnywhereToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ActivityMain main;

    public SearchAnywhereToggleListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        main.settings.putInt2("SEARCH_ANYWHERE", isChecked ? 1 : 0);
        main.refreshVerbs();
    }
}
