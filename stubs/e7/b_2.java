package e7;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's owned-list request (obfuscated e7.b_2); f = the product type asked
 * for ("all"). Nothing is ever paid at the stand-in store, so it answers no error and an empty
 * list.
 */
public class b_2 implements Runnable {
    public static String f;

    public final b7.d_2 a;
    public final Context b;
    public final d7.a_2 c;

    public b_2(b7.d_2 helper, Context context, d7.a_2 listener) {
        a = helper;
        b = context;
        c = listener;
    }

    @Override
    public void run() {
        c.a(new f7.a_2(), new ArrayList<f7.b_2>());
    }
}
