/*
 * Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt here): only the banner size
 * that the main screen's banner image takes its height from.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
