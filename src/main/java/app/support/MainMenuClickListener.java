/*
 * Passes a menu button click on to ActivityMain.clearSearchOrHide, so the activity decides what
 * the click does.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityMain;

public class MainMenuClickListener implements View.OnClickListener {

    public final ActivityMain main;

    public MainMenuClickListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        main.clearSearchOrHide();
    }
}
