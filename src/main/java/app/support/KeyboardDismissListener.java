/*
 * Hides the soft keyboard of the main search field when Enter is pressed.
 */
package app.support;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import es.garlelor.verbes.ActivityMain;

/**
 * Handles keyboard return press to dismiss keyboard.
 */
public class KeyboardDismissListener implements View.OnKeyListener {
    public final ActivityMain activity;
    public KeyboardDismissListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs on every Enter key event, both press and release.
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the search field's window token, so the keyboard is hidden for that window
            // whatever view has the listener.
            imm.hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
        }
        // Returning false leaves the key unconsumed, so other handling of Enter still runs.
        return false;
    }
}
