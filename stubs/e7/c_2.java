package e7;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's product-details request (obfuscated e7.c_2); f = the product ids
 * asked for ("" = all of the app's). The stand-in store has no product listed for this app, so it
 * answers no error and an empty list.
 */
public class c_2 implements Runnable {
    public static String f;

    public final b7.d_2 a;
    public final Context b;
    public final d7.b_2 c;

    public c_2(b7.d_2 helper, Context context, d7.b_2 listener) {
        a = helper;
        b = context;
        c = listener;
    }

    @Override
    public void run() {
        c.a(new f7.a_2(), new ArrayList<f7.c_2>());
    }
}
