package s1;

/**
 * Stand-in for Play Billing's product entry of a catalog query (obfuscated s1.p_2): a = the sku.
 */
public class p_2 {
    public final String a;

    public p_2(String sku) {
        a = sku;
    }
}
