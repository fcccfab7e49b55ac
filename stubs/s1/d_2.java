package s1;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.z_2;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import com.android.billingclient.api.Purchase;

/**
 * Stand-in for Play Billing's BillingClientImpl (obfuscated s1.d_2). The app's own code binds it
 * to the store's billing service (the device's part) and drives it through these members:
 * a = state (0 idle, 1 connecting, 2 connected, 3 closed), b = library version, c = UI handler,
 * d = broadcast manager holding the PURCHASES_UPDATED receiver, e = application context,
 * g = service connection, h/j/k/m/n/o = what the connected service supports, p = pending purchases
 * enabled. a() = ready, b() = handler for answers, c(result) = tell the purchases listener,
 * d() = result when a call can't start, e(..) = run a call against the service.
 * The stand-in store answers unpaid: see s1.s_2 (catalog) and s1.v_2 (buy intent).
 */
public class d_2 extends c_2 {
    public int a;
    public String b = "4.0.0";
    public Handler c = new Handler(Looper.getMainLooper());
    public z_2 d;
    public Context e;
    public m_2 g;
    public boolean h;
    public boolean j;
    public boolean k;
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;

    public final h_2 purchasesListener;
    public IBinder service;

    public d_2(String version, boolean enablePendingPurchases, Context context, h_2 listener) {
        if (version != null) b = version;
        p = enablePendingPurchases;
        e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        purchasesListener = listener;
        q_2 receiver = new q_2(listener);
        d = new z_2(e, receiver);
        receiver.c = d;
    }

    public boolean a() {
        return a == 2 && service != null;
    }

    public Handler b() {
        return c;
    }

    public void c(final g_2 result) {
        c.post(() -> purchasesListener.f(result, (List<Purchase>) null));
    }

    public g_2 d() {
        return (a == 0 || a == 3) ? n_2.m : n_2.j;
    }

    /** Runs the call against the bound service; the stand-in service answers at once. */
    public Future e(Callable call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        // Runs on the calling thread and ignores the timeout, onTimeout and handler. The library
        // runs calls on a background executor under that timeout.
        if (!a()) return null;
        FutureTask task = new FutureTask(call);
        task.run();
        return task;
    }
}
