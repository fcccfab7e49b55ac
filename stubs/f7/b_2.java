package f7;

/**
 * Stand-in for Samsung IAP's OwnedProductVo (obfuscated f7.b_2): o = item id, x = purchase id.
 */
public class b_2 {
    public String o;
    public String x;
}
