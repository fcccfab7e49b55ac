package j2;

/**
 * Stand-in for the ads SDK's load error (obfuscated j2.k_2): a code and its message b.
 */
public class k_2 {
    public int a;
    public String b;

    public k_2(int code, String message) {
        a = code;
        b = message;
    }

    @Override
    public String toString() {
        return "Code: " + a + " Message: " + b;
    }
}
