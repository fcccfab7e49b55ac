package s1;

/**
 * Stand-in for Play Billing's table of fixed BillingResults (obfuscated s1.n_2): l = OK,
 * m = service disconnected, n = service timeout, c = billing unavailable, b/g/h/o/p = feature not
 * supported, d/f/j = developer error.
 */
public class n_2 {
    public static final g_2 b = result(-2, "Client does not support acknowledging purchases.");
    public static final g_2 c = result(3, "Billing service unavailable on device.");
    public static final g_2 d = result(5, "Client is already in the process of connecting to billing service.");
    public static final g_2 f = result(5, "SKU type can't be empty.");
    public static final g_2 g = result(-2, "Client does not support extra params.");
    public static final g_2 h = result(-2, "Client does not support offer id tokens.");
    public static final g_2 j = result(5, "Invalid purchase token.");
    public static final g_2 l = result(0, "");
    public static final g_2 m = result(-1, "Service connection is disconnected.");
    public static final g_2 n = result(-3, "Timeout communicating with service.");
    public static final g_2 o = result(-2, "Client does not support subscriptions.");
    public static final g_2 p = result(-2, "Client does not support multi-item purchases.");

    static g_2 result(int code, String message) {
        g_2 r = new g_2();
        r.a = code;
        r.b = message;
        return r;
    }
}
