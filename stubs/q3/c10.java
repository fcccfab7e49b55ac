package q3;

import android.os.RemoteException;

/**
 * Stand-in for the ads SDK's rewarded-ad service (obfuscated q3.c10). R2(..) loads a placeholder
 * rewarded ad at once and hands it to the callback.
 */
public class c10 {
    public void R2(hn request, l10 callback) throws RemoteException {
        callback.a.b(new w2.a_2(callback.b.adUnitId));
    }
}
