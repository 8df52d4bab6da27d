/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The error a no-fill unit answers with. */
    public static LoadAdError noFill(String adUnitId) {
        return new LoadAdError(3, "No fill for " + adUnitId);
    }

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public String getResponseInfo() {
        return null;
    }
}
