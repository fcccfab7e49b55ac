package z3;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing's logging and bundle helper (obfuscated z3.a_2): e/f log, a = response
 * code of a store answer (RESPONSE_CODE, 0 when absent, 6 = error when unreadable), d = its debug
 * message.
 */
public class a_2 {
    public static void e(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Integer) return (Integer) code;
        f(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static String d(Bundle bundle, String tag) {
        if (bundle == null) return "";
        String message = bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }
}
