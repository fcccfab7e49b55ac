/*
 * Dialog click handler that shows a second AlertDialog, chaining one dialog into the next.
 */
package app.support;

import android.content.DialogInterface;

import es.garlelor.verbes.ActivityVerbCard;

public class ShowDialogListener implements DialogInterface.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public ShowDialogListener(ActivityVerbCard activity, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.show();
    }
}
