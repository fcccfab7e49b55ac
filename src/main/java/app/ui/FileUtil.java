package app.ui;

public class FileUtil {

    /**
     * Joins lines with "\n" and no trailing newline, so text split into lines comes back as it
     * was.
     */
    public static String appendLine(String text, String line) {
        // ("", "a") gives "a", and then ("a", "b") gives "a\nb".
        return text.isEmpty() ? line : text + "\n" + line;
    }
}
