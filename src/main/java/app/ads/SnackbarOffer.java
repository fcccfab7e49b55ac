/*
 * Links an AdManager.Interstitial to the main screen: its a() reaches the interstitial's closer,
 * which must be an ActivityMain.MenuHost, and uses that host's activity to post a long snackbar
 * with an OK action. Nothing else in the callback acts.
 */
package app.ads;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.R;

import app.support.AppUtils;

// ---------------------------------------------------------------------------------------------
// Interstitial
// ---------------------------------------------------------------------------------------------
public class SnackbarOffer extends j2.j_2 {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdManager.Interstitial interstitial;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public SnackbarOffer(AdManager.Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    // Shows a snackbar offering to remove ads once the interstitial is closed
    @Override
    public void a() {
        AdManager.Closer closer = interstitial.closer;
        // Without a closer no offer is shown and the method does nothing.
        if (closer != null) {
            ActivityMain.MenuHost main = (ActivityMain.MenuHost) closer;

            // hdr_main must exist in the host activity's layout, since the snackbar is made from
            // that view.
            View rootView = main.activity.findViewById(R.id.hdr_main);
            String text = AppUtils.getString2(R.string.offer_to_remove_ads);
            int duration = Snackbar.LENGTH_LONG;
            // The action's listener gets the MenuHost, so a tap on OK is handled through that same
            // host.
            es.garlelor.verbes.AdsFreeClickListener listener = new es.garlelor.verbes.AdsFreeClickListener(main);

            Snackbar.make(rootView, text, duration).setAction(AppUtils.getString2(R.string.okay), listener).show();
        }
    }

} // ...interstitial callback
