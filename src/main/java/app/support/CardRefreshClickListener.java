/*
 * Handles the dialog click by deleting the saved note for the card's verb infinitive and then
 * reloading the card's note view. Because the removal runs first, the reload no longer shows that
 * note.
 */
package app.support;

import android.content.DialogInterface;

import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.NoteListStore;

public class CardRefreshClickListener implements DialogInterface.OnClickListener {

    public final ActivityVerbCard card;
    public final NoteListStore notes;

    public CardRefreshClickListener(ActivityVerbCard card, NoteListStore notes) {
        this.card = card;
        this.notes = notes;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        notes.removeNote(card._verb.infinitive);
        card.loadMyNote();
    }
}
