/*
 * Delays refreshing the verb list until 800 ms after the last edit of the search text, but
 * refreshes at once when the text is cleared.
 */
package app.support;

import android.text.Editable;
import android.text.TextWatcher;

import es.garlelor.verbes.ActivityMain;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Delays refreshing the verb list while the search text is being typed.
 */
public class SearchDebounceWatcher  implements TextWatcher {

    public final ActivityMain activity;

    public SearchDebounceWatcher(ActivityMain activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Cleared text refreshes at once; a timer scheduled by earlier typing is not cancelled
        // here.
        if(s.length() == 0) {
            activity.refreshVerbs();
        }
        else {
            // Cancelling the previous timer means only the last edit triggers a refresh: typing
            // three letters within 800 ms of each other gives one refresh, 800 ms after the third.
            if(activity.hintTimer != null){
                activity.hintTimer.cancel();
            }
            // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
            // more tasks.
            activity.hintTimer = new Timer();
            activity.hintTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so the refresh is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.refreshVerbs();
                        }
                    });
                }
            }, 800);
        }
    }
}
