package s1;

/**
 * Stand-in for Play Billing's BillingClient (obfuscated s1.c_2); the working client is s1.d_2.
 */
public abstract class c_2 {
}
