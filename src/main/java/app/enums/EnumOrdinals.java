package app.enums;

/**
 * The stores an install or a purchase comes from. The codes used elsewhere start at 1 (1 Google,
 * 2 Samsung, 3 other); ordinal(code) and name(code) give the entry for such a code.
 */
public enum EnumOrdinals {
    GOOGLE, SAMSUNG, OTHER;

    public static int ordinal(int code) {
        // Code 2 gives 1 (SAMSUNG). A code below 1 or above 3 throws
        // ArrayIndexOutOfBoundsException.
        return values()[code - 1].ordinal();
    }

    public static String name(int code) {
        return values()[code - 1].name();
    }
}
