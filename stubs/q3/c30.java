package q3;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's main-thread holder (obfuscated q3.c30): b is a Handler on the main
 * thread.
 */
public class c30 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
