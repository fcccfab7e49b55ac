package r5;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Stand-in for Play in-app review's result receiver (obfuscated r5.c_2): whatever the review
 * dialog answers, the review flow's task completes.
 */
public class c_2 extends ResultReceiver {
    public final u5.h_2 source;

    public c_2(Handler handler, u5.h_2 source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.a.f(null);
    }
}
