/*
 * Each click switches the verb card between card type 1 ("flat and wide") and type 2
 * ("structured"), rebuilds it, names the new layout in a toast and then calls setMenuVisible(2) on
 * the card.
 */
package app.support;

import android.view.View;

import es.garlelor.verbes.ActivityVerbCard;

public class CardLayoutToggleListener implements View.OnClickListener {
    public final ActivityVerbCard card;

    public CardLayoutToggleListener(ActivityVerbCard activityVerbCard) {
        this.card = activityVerbCard;
    }

    @Override
    public void onClick(View view) {
        // Any type other than 1 counts as the structured case and is rebuilt as type 1.
        if (this.card._cardType == 1) {
            this.card.buildCard(2);
            AppUtils.showToast(this.card.getApplicationContext(), "Card is now structured");
        } else {
            this.card.buildCard(1);
            AppUtils.showToast(this.card.getApplicationContext(), "Card is now flat and wide");
        }
        this.card.setMenuVisible(2);
    }
}
