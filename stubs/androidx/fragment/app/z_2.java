package androidx.fragment.app;

/**
 * Stand-in for Play Billing's broadcast manager, which the shrinker placed under this name (it is
 * no fragment class): p = the Context, q = the s1.q_2 receiver of PURCHASES_UPDATED.
 */
public class z_2 {
    public Object p;
    public Object q;

    public z_2(Object p, Object q) {
        this.p = p;
        this.q = q;
    }
}
