/*
 * Deletes the quiz record files whose names the history screen has selected, then refreshes its
 * list.
 */
package app.support;

import android.content.DialogInterface;

import es.garlelor.verbes.ActivityQuizHistory;

import java.io.File;

public class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    public final ActivityQuizHistory history;

    public ClearHistoryConfirmListener(ActivityQuizHistory history) {
        this.history = history;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only files whose names are in selectedNames are touched; each name is removed from the
        // set whether or not delete succeeds, and refreshList runs once after the loop.
        for (File f : ActivityQuizHistory.listRecordFiles(history)) {
            if (history.selectedNames.contains(f.getName())) {
                history.selectedNames.remove(f.getName());
                f.delete();
            }
        }
        history.refreshList();
    }
}
