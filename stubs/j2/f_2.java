package j2;

/**
 * Stand-in for the ads SDK's ad size (obfuscated j2.f_2): a width and height in dp. i is the
 * standard 320x50 banner, q the empty size used when the screen can't be measured; d marks a size
 * that is adapted to the screen.
 */
public class f_2 {
    public static final f_2 i = new f_2(320, 50);
    public static final f_2 q = new f_2(0, 0);

    public int width;
    public int height;
    public boolean d;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
