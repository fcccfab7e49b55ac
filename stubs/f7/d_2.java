package f7;

/**
 * Stand-in for Samsung IAP's PurchaseVo (obfuscated f7.d_2): o = item id, x = purchase id,
 * z = order id.
 */
public class d_2 {
    public String o;
    public String x;
    public String z;
}
