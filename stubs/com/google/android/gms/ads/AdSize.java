/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
