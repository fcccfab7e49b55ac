package b7;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's IapHelper (obfuscated b7.d_2). e(context) = the one helper (l);
 * a = operation mode, b = context, g = queued requests (e7.c_2 product details, e7.b_2 owned
 * list), i.a = the payment listener PaymentActivity reports to, k = show error dialogs.
 * a() checks that the device has Samsung's store (com.sec.android.app.samsungapps; the device's
 * part), c() runs the queued requests against it.
 */
public class d_2 {
    public static d_2 l;

    public int a;
    public Context b;
    public ArrayList<Runnable> g = new ArrayList<>();
    public a_2 i = new a_2();
    public boolean k = true;

    public static d_2 e(Context context) {
        if (l == null) l = new d_2();
        l.b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return l;
    }

    public void a() throws b_2 {
        try {
            b.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new b_2("Galaxy Store is not installed");
        }
    }

    public void c() {
        ArrayList<Runnable> requests = new ArrayList<>(g);
        g.clear();
        for (Runnable request : requests) {
            request.run();
        }
    }

    /** Holds the listener of the payment in progress. */
    public static class a_2 {
        public d7.c_2 a;
    }

    /** Samsung IAP's IapException. */
    public static class b_2 extends Exception {
        public b_2(String message) {
            super(message);
        }
    }
}
