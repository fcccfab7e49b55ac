package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for Play Core's dialog wrapper activity, which shows the store's review dialog from the
 * "confirmation_intent" extra and reports to the "result_receiver" extra. With no store there is no
 * dialog: it reports at once and finishes.
 */
public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        // Reports without starting the dialog intent.
        if (receiver != null)
            receiver.send(0, new Bundle());
        finish();
    }
}
