package j2;

/**
 * Stand-in for the ads SDK's full-screen content callback (obfuscated j2.j_2): c() when the ad is
 * shown, a() when it is dismissed, b(error) when it can't be shown.
 */
public abstract class j_2 {
    public void a() {
    }

    public void b(a_2 error) {
    }

    public void c() {
    }
}
