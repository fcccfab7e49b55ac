package j2;

/**
 * Stand-in for the ads SDK's ad request (obfuscated j2.e_2), built from its builder a_2. The
 * stand-in serves the same placeholder ad for every request.
 */
public class e_2 {
    public e_2(a_2 builder) {
    }

    public static class a_2 {
        public a_2() {
        }
    }
}
