/*
 * Moves a tab indicator drawable between two tab titles, with its two edges easing at different
 * rates. The start and end rectangles come from a_2.a. Each edge's pair of coordinates goes to
 * i4.a_2.b with its own eased fraction, and the drawable keeps its current top and bottom.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class SineTabIndicatorAnimator extends a_2 {

    @Override
    public void b(TabLayout tabs, View startTitle, View endTitle, float fraction, Drawable tabIndicator) {
        RectF startIndicator = a_2.a(tabs, startTitle);
        RectF endIndicator = a_2.a(tabs, endTitle);
        float left;
        float right;
        if (startIndicator.left < endIndicator.left) {
            // Moving right : left edge eases in (trails), right edge eases out (leads)
            left = easeIn(fraction);
            right = (float) Math.sin(Math.PI * fraction / 2.0);
        } else {
            // Moving left : left edge eases out (leads), right edge eases in (trails)
            left = (float) Math.sin(Math.PI * fraction / 2.0);
            right = easeIn(fraction);
        }

        tabIndicator.setBounds(
                i4.a_2.b((int) startIndicator.left, (int) endIndicator.left, left),
                tabIndicator.getBounds().top,
                i4.a_2.b((int) startIndicator.right, (int) endIndicator.right, right),
                tabIndicator.getBounds().bottom
        );
    }

    /**
     * Quarter-cosine ease that is slow at first, giving 0 at t = 0 and 1 at t = 1; at t = 0.5 it
     * gives 1 - cos(π/4) ≈ 0.293, while the sine curve used for the leading edge gives ≈ 0.707.
     */
    public static float easeIn(float t) {
        return (float) (1 - Math.cos(Math.PI * t / 2.0));
    }

}
