package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob ad size: a width and height in dp, where -1 means the full width.
 */
public class d {
    /** The smart-banner size: the full width, 50 dp high. */
    public static final d g = new d(-1, 50);

    final int width;
    final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
