/*
 * Closes an in-layout alert on click. It empties the given container and hides it with GONE so it
 * takes no space, then runs the callback if one was given.
 */
package es.garlelor.verbes;

import android.view.View;
import android.widget.RelativeLayout;

public class AlertCloseListener implements View.OnClickListener {
    public final RelativeLayout layout;
    public final ActivityMain.Callback callback;

    public AlertCloseListener(ActivityMain mainActivity, RelativeLayout layout, ActivityMain.Callback callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        if (callback != null) callback.call();
    }
}
