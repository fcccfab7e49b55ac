package j2;

/**
 * Stand-in for the ads SDK's error of a full-screen ad that could not be shown (obfuscated j2.a_2).
 */
public class a_2 {
    public int a;
    public String b;

    public a_2(int code, String message) {
        a = code;
        b = message;
    }

    @Override
    public String toString() {
        return "Code: " + a + " Message: " + b;
    }
}
