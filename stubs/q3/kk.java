package q3;

import android.content.Context;

/**
 * Stand-in for the ads SDK's request converter (obfuscated q3.kk): a.a(context, request) gives the
 * request that the ad service takes.
 */
public class kk {
    public static final kk a = new kk();

    public hn a(Context context, hn request) {
        return request;
    }
}
