package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdSize: a width and height in dp. BANNER is the standard 320x50
 * banner, INVALID the empty size used when the screen can't be measured; adaptive marks a size that
 * is adapted to the screen.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize INVALID = new AdSize(0, 0);

    public int width;
    public int height;
    public boolean adaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
