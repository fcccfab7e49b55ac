package f7;

/**
 * Stand-in for Samsung IAP's ProductVo (obfuscated f7.c_2): o = item id, p = title,
 * r = price text, v = type.
 */
public class c_2 {
    public String o;
    public String p;
    public String r;
    public String v;
}
