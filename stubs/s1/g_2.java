package s1;

/**
 * Stand-in for Play Billing's BillingResult (obfuscated s1.g_2): a = response code (0 = OK),
 * b = debug message.
 */
public class g_2 {
    public int a;
    public String b = "";

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
