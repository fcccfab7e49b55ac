package app.split;

import android.util.Log;

/**
 * Stand-in for the ads SDK's logger (obfuscated x0_2, placed in this package): o(message, error)
 * logs an error.
 */
public class x0_2 {
    public static void o(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
