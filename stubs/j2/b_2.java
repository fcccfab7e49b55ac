package j2;

/**
 * Stand-in for the ads SDK's banner listener (obfuscated j2.b_2): the banner view calls f() when its
 * placeholder ad has loaded and c(error) when a load fails.
 */
public abstract class b_2 {
    public void c(k_2 error) {
    }

    public void f() {
    }
}
