package app.ads;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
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
    // A file each line is also appended to; null (as the app passes) keeps the log in memory only.
    public String fileName;
    public final List<String> lines = new ArrayList<>();

    public Logger(String tag, String fileName) {
        this.tag = tag;
        this.fileName = fileName;
    }

    public void log(String message) {
        logWithTag(tag, message);
    }

    public void write(String message) {
        log(message);
    }

    public synchronized void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        String line = tag + ": " + message;
        lines.add(line);
        if (lines.size() > MAX_LINES)
            lines.remove(0);
        if (fileName != null) {
            try (FileWriter writer = new FileWriter(fileName, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                Log.w(this.tag, "Can't write the log to " + fileName + ": " + e);
            }
        }
    }
}
