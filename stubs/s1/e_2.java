package s1;

/**
 * Stand-in for Play Billing's BillingClientStateListener (obfuscated s1.e_2): hears the setup
 * result.
 */
public interface e_2 {
    void a(g_2 result);
}
