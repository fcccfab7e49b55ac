package j2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner view (obfuscated j2.h_2). a(request) loads at once: the view
 * becomes a plain grey "Ad" placeholder of its ad size, and its listener hears f() (loaded).
 */
public class h_2 extends TextView {
    public f_2 adSize;
    public String adUnitId;
    public b_2 listener;

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void a(e_2 request) {
        float density = getResources().getDisplayMetrics().density;
        int height = adSize != null && adSize.height > 0 ? Math.round(adSize.height * density) : Math.round(50 * density);
        setMinHeight(height);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setText("Ad");
        if (listener != null)
            listener.f();
    }
}
