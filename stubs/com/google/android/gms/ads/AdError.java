/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdError getCause() {
        return null;
    }
}
