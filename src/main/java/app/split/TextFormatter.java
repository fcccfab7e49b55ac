package app.split;

public class TextFormatter {

    /**
     * Appends the formatted text to what the builder already holds and returns the whole:
     * ("%sa", {"habl"}, "no ") gives "no habla".
     */
    public static String appendFormatted(String format, Object[] args, StringBuilder text) {
        // The builder itself is changed, so a reused builder keeps growing.
        return text.append(String.format(format, args)).toString();
    }
}
