package f7;

/**
 * Stand-in for Samsung IAP's ErrorVo (obfuscated f7.a_2): a = error code (0 = none),
 * b = message.
 */
public class a_2 {
    public int a;
    public String b = "";
}
