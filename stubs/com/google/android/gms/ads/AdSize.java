package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob ad size: a width and height in dp, where -1 means the full width.
 */
public class AdSize {
    /** The smart-banner size: the full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
