/*
 * Opens the grammar page for a tense when its view is clicked, using the view's tag as the key
 * into TenseLinks.tenseLinks. Tags without a link show an apology toast instead.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityVerbCard;

public class TenseClickListener implements View.OnClickListener {
    public final ActivityVerbCard activity;

    public TenseClickListener(ActivityVerbCard activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must have a tag, because calling toString on a null tag throws.
        String tag = v.getTag().toString();
        String link = TenseLinks.tenseLinks.get(tag);
        if (link == null) {
            String found = "We don't have grammar for this tense, sorry.";
            AppUtils.showToast(activity.getApplicationContext(), found);
        } else {
            AppUtils.openBrowser(activity.getApplicationContext(), link);
        }
    }
}
