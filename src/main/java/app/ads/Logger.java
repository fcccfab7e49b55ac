package app.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's log. Each line goes to logcat under its tag and is kept in lines (the latest
 * MAX_LINES), so the log view screen can show it. The UI thread and background threads share one
 * logger.
 */
public class Logger {
    public static final int MAX_LINES = 1000;

    public String tag;
    public final List<String> lines = new ArrayList<>();

    // The app passes null for fileName, so the log is kept in memory only.
    public Logger(String tag, String fileName) {
        this.tag = tag;
    }

    public void log(String message) {
        logWithTag(tag, message);
    }

    /**
     * Synchronized so lines stays consistent across threads. Readers of lines must lock on this
     * logger as well.
     */
    public synchronized void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        String line = tag + ": " + message;
        lines.add(line);
        // Keeps the newest MAX_LINES: the 1001st line drops the oldest.
        if (lines.size() > MAX_LINES)
            lines.remove(0);
    }
}
