package s1;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (obfuscated s1.b_2).
 */
public interface b_2 {
    void a(g_2 result);
}
