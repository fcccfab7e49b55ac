/*
 * When the note dialog's button is clicked, saves or clears the user's note for the verb shown in
 * an ActivityVerbCard, then reloads the note display.
 */
package app.support;

import android.content.DialogInterface;
import android.widget.EditText;

import es.garlelor.verbes.ActivityVerbCard;
import es.garlelor.verbes.NoteListStore;

public class NotesSaveListener implements DialogInterface.OnClickListener {
    public final ActivityVerbCard activity;
    public final EditText input;
    public final NoteListStore notes;

    public NotesSaveListener(ActivityVerbCard activity, EditText input, NoteListStore notes) {
        this.activity = activity;
        this.input = input;
        this.notes = notes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Empty input removes the note stored under the verb's infinitive instead of saving an
        // empty string.
        if (input.getText().length() == 0) {
            notes.removeNote(activity._verb.infinitive);
        } else {
            notes
                    .storeNote(activity._verb.infinitive, input.getText().toString());
        }

        // Runs after both branches so the screen always reflects the stored state.
        activity.loadMyNote();
    }
}
