/*
 * Builds the log text once, when the screen is created, with one kept line per row and a newline
 * after each. Lines logged later appear only when the screen is opened again.
 */
package es.garlelor.verbes;

import android.os.Bundle;
import android.widget.TextView;

import app.ads.Logger;
import app.support.AppUtils;
import app.support.LoggingActivity;

/**
 * Shows the lines the app's Logger keeps, oldest first.
 */
public class ActivityLogView extends LoggingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_view);

        Logger logger = AppUtils.getLogger(this);
        StringBuilder text = new StringBuilder();
        // Holding the logger's lock, which logWithTag also takes, stops other threads from adding
        // or dropping lines during the copy.
        synchronized (logger) {
            for (String line : logger.lines) text.append(line).append('\n');
        }
        TextView log = findViewById(R.id.log_text);
        log.setText(text);
    }
}
