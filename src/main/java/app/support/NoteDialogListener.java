/*
 * On a click, shows an editable note dialog for the card's verb, prefilled from NoteListStore by
 * the verb's infinitive. Save hands the edit field and the store to NotesSaveListener. Delete
 * opens a second, prebuilt confirmation dialog through ShowDialogListener, and its YES button
 * gives the store to CardRefreshClickListener. The confirmation is built first because the Delete
 * button needs it as an argument.
 */
package app.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.NoteListStore;
import es.garlelor.verbes.R;

public class NoteDialogListener implements View.OnClickListener {
    public final ActivityVerbCard card;

    public NoteDialogListener(ActivityVerbCard activityVerbCard) {
        this.card = activityVerbCard;
    }

    @Override
    public void onClick(View view) {
        this.card.setMenuVisible(2);
        NoteListStore noteListStore = new NoteListStore(this.card);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.card).inflate(R.layout.inflate_my_note, null);
        // The same EditText is read later by NotesSaveListener, so the saved text is whatever is
        // in this field when Save is pressed.
        EditText editText = (EditText) relativeLayout.findViewById(R.id.txt_my_note);
        editText.setText(noteListStore.getNote(this.card._verb.infinitive));
        AlertDialog.Builder confirmBuilder = AlertFactory.create(this.card, "Delete this note?");
        confirmBuilder.setIcon(R.drawable.note);
        confirmBuilder.setPositiveButton("YES", new CardRefreshClickListener(this.card, noteListStore));
        confirmBuilder.setNegativeButton("NO", null);
        // create() rather than show(): the confirmation stays hidden until Delete opens it.
        AlertDialog confirmDialog = confirmBuilder.create();
        AlertDialog.Builder noteBuilder = AlertFactory.create(this.card, "Note for this verb");
        noteBuilder.setIcon(R.drawable.note);
        noteBuilder.setPositiveButton("Save", new NotesSaveListener(this.card, editText, noteListStore));
        noteBuilder.setNegativeButton("Close", null);
        noteBuilder.setNeutralButton("Delete", new ShowDialogListener(this.card, confirmDialog));
        noteBuilder.setView(relativeLayout);
        noteBuilder.show();
        // Focus is requested only after show(), once the field belongs to a visible dialog.
        editText.requestFocus();
    }
}
