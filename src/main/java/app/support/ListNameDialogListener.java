/*
 * Handles the confirm button of the new-list dialog. It cuts the typed name to 30 characters and
 * rejects names under 3 characters with a toast. Otherwise it adds the list and reports whether it
 * was created or already existed.
 */
package app.support;

import android.content.DialogInterface;
import android.widget.EditText;

import es.garlelor.verbes.R;
import es.garlelor.verbes.VerbListStore;

public class ListNameDialogListener implements DialogInterface.OnClickListener {

    public final VerbListStore lists;
    public final EditText nameInput;

    public ListNameDialogListener(VerbListStore lists, EditText nameInput) {
        this.lists = lists;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {

        int maxLen = 30;
        int minLen = 3;
        // Only the length is checked and spaces count as characters, so a name of two spaces and
        // one letter passes the 3-character minimum.
        String cleanInput = nameInput.getText().toString()
                .substring(0, nameInput.getText().length() <= maxLen
                        ? nameInput.getText().length()
                        : maxLen);

        if (cleanInput.length() < minLen) {
            AppUtils.showToast(lists.context, AppUtils.getString2(R.string.list_name_short));
            return;
        }

        // The cut name is what gets added, so a long name is stored as its first 30 characters.
        if (lists.add(cleanInput)) {
            AppUtils.showToast(lists.context, AppUtils.getString2(R.string.list_was_created));
        } else {
            AppUtils.showToast(lists.context, AppUtils.getString2(R.string.list_exists));
        }
    }
}
