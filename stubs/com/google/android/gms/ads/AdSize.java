/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads;

/** The stand-in's loads do not read the size. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
