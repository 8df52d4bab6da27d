/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MobileAds {
    /** Units that answer with no fill; only a test fills this. */
    public static final Set<String> noFillUnits = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Units whose show fails, as an expired ad's does; only a test fills this. */
    public static final Set<String> failShowUnits = new HashSet<>();

    /** Runs loaded, or noFill for a no-fill unit, on the main thread. As in the SDK, loads start on it too. */
    public static void answerLoad(String adUnitId, Runnable loaded, Runnable noFill) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main UI thread.");
        }
        MAIN.post(noFillUnits.contains(adUnitId) ? noFill : loaded);
    }

    /** Runs shown on the main thread, or there reports a failed show to callback for a unit marked to fail. */
    public static void answerShow(String adUnitId, FullScreenContentCallback callback, Runnable shown) {
        MAIN.post(failShowUnits.contains(adUnitId)
                ? () -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can't be shown"))
                : shown);
    }
}
