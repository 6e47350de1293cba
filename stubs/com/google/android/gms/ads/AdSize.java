/*
 * Stand-in for the ad service's banner sizes (com.google.android.gms.ads), which no package
 * registry serves: the standard banner's 320 x 50 dp, and the full-width marker.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * In dp.
     */
    public int getHeight() {
        return height;
    }
}
