package s1;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseParams (obfuscated s1.a_2): a = purchase token.
 */
public class a_2 {
    public String a;
}
