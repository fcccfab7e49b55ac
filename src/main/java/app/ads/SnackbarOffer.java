package app.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.R;

import app.support.AppUtils;

// ---------------------------------------------------------------------------------------------
// Interstitial
// ---------------------------------------------------------------------------------------------
public class SnackbarOffer extends j2.j_2 {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------
    public final AdManager.Interstitial interstitial;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public SnackbarOffer(AdManager.Interstitial interstitial) {
        // Reacts to the interstitial's close through its closer.
        this.interstitial = interstitial;
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------------
    // Shows a snackbar offering to remove ads once the interstitial is closed
    @Override
    public void a() {
        // With no closer the offer is skipped entirely.
        AdManager.Closer closer = interstitial.closer;
        if (closer != null) {
            // The closer must be an ActivityMain.MenuHost, or this cast throws.
            ActivityMain.MenuHost main = (ActivityMain.MenuHost) closer;

            View rootView = main.activity.findViewById(R.id.hdr_main);
            String text = AppUtils.getString2(R.string.offer_to_remove_ads);
            int duration = Snackbar.LENGTH_LONG;
            es.garlelor.verbes.AdsFreeClickListener listener = new es.garlelor.verbes.AdsFreeClickListener(main);

            ViewGroup parent = null;
            // Walks up from the header view. A CoordinatorLayout or the content FrameLayout stops
            // the walk. Any other FrameLayout is kept as a fallback, and the outermost one wins.
            for (View view = rootView; view != null; ) {
                if (view instanceof CoordinatorLayout) {
                    parent = (ViewGroup) view;
                    break;
                }

                if (view instanceof FrameLayout) {
                    if (view.getId() == android.R.id.content) {
                        parent = (ViewGroup) view;
                        break;
                    } else parent = (ViewGroup) view;
                }

                if (view != null) {
                    final ViewParent parent1 = view.getParent();
                    view = parent1 instanceof View ? (View) parent1 : null;
                }
            }
            // Reached only when neither kind of layout exists above the header.
            if (parent == null)
                throw new IllegalArgumentException(
                "No suitable parent found from the given view. Please provide a valid view.");

            final Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // -1 marks an attribute that is not set. Both must be set to choose the mtrl layout.
            TypedArray a = context.obtainStyledAttributes(Snackbar.t);
            final int bgColorRes = a.getResourceId(0, -1);
            final int maxWidthRes = a.getResourceId(1, -1);
            a.recycle();

            boolean isBgSet = bgColorRes != -1 && maxWidthRes != -1;

            com.google.android.material.snackbar.SnackbarContentLayout content =
            (com.google.android.material.snackbar.SnackbarContentLayout) inflater.inflate(
                isBgSet ?
                    R.layout.mtrl_layout_snackbar_include :
                    R.layout.design_layout_snackbar_include,
                parent,
                false
            );

            Snackbar snack = new Snackbar(context, parent, content, content);

            TextView textView =  ((com.google.android.material.snackbar.SnackbarContentLayout)
            snack.c.getChildAt(0)).getMessageView();
            textView.setText(text);

            // LENGTH_LONG is written straight into the duration field.
            snack.e = duration;

            String actionText = AppUtils.getString2(R.string.okay);
            com.google.android.material.snackbar.SnackbarContentLayout contentLayout = (com.google.android.material.snackbar.SnackbarContentLayout) snack.c.getChildAt(0);
            final TextView actionView = contentLayout.getActionView();

            // An empty action text hides the button and removes its listener.
            if (TextUtils.isEmpty(actionText)) {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
                snack.s = false;
            } else {
                snack.s = true;
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(actionText);
                actionView.setOnClickListener(new g5.g_2(snack, listener));
            }

            com.google.android.material.snackbar.i_2 manager =
            com.google.android.material.snackbar.i_2.b();
            int l = snack.i();
            com.google.android.material.snackbar.i_2.b_2 callback = snack.m;
            // All queue changes happen under the manager's lock.
            synchronized (manager.a) {
                // If this snackbar is already showing, only its duration is updated and its
                // timeout restarted.
                if (manager.c(callback)) {
                    com.google.android.material.snackbar.i_2.c_2 r = manager.c;
                    r.b = l;

                    manager.b.removeCallbacksAndMessages(r);
                    manager.g(manager.c);
                    return;
                }
                // If it is already queued next, only the duration changes. Otherwise it replaces
                // the queued entry.
                if (manager.d(callback)) {
                    manager.d.b = l;
                } else {
                    manager.d = new com.google.android.material.snackbar.i_2.c_2(l, callback);
                }
                com.google.android.material.snackbar.i_2.c_2 curr = manager.c;
                // The next one is shown at once when nothing is current or the current one cannot
                // be dismissed.
                if (curr == null || !manager.a(curr, 4)) {
                    manager.c = null;
                    manager.h();
                }
            }
        }
    }

} // ...interstitial callback
