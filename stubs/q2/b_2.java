package q2;

/**
 * Stand-in for the ads SDK's interstitial load callback (obfuscated q2.b_2): b(ad) when loaded,
 * a(error) when the load failed.
 */
public abstract class b_2 {
    public void a(j2.k_2 error) {
    }

    public void b(a_2 ad) {
    }
}
