package s1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for Play Billing's connection to the store's billing service (obfuscated s1.m_2). Once
 * the device's store service is bound, the client is connected and the setup listener hears OK;
 * a store without a service answers billing unavailable.
 */
public class m_2 implements ServiceConnection {
    public final d_2 a;
    public final e_2 b;

    public m_2(d_2 client, e_2 listener) {
        a = client;
        b = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service == null) {
            a.a = 0;
            b.a(n_2.c);
            return;
        }
        a.service = service;
        a.a = 2;
        // the store's service supports subscriptions, extra buy params, acknowledgement,
        // offer tokens, package names and multi-item purchases
        a.h = true;
        a.j = true;
        a.k = true;
        a.m = true;
        a.n = true;
        a.o = true;
        b.a(n_2.l);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a.service = null;
        a.a = 0;
    }
}
