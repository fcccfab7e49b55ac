/*
 * Click handler for the thesaurus hint. It opens the purchase dialog for the "verbes_thesaurus"
 * addon with a message about what the addon unlocks.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityVerbCard;

public class ThesaurusHintClickListener implements View.OnClickListener {
    public final ActivityVerbCard activity;

    public ThesaurusHintClickListener(ActivityVerbCard activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.getBilling(activity).showPurchaseDialog(activity, "You can see all" +
                " synonyms and antonyms with the thesaurus.","verbes_thesaurus");
    }
}
