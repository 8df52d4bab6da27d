/*
 * Stand-in for the AppLovin MAX SDK, which is not rebuilt here: only the members the ad helper calls.
 * Answers come on the main thread; a unit that is blank answers with no fill.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Showing a loaded ad reports displayed, then hidden; with none loaded, display failed. */
public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = () -> adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = !ad.getAdUnitId().trim().isEmpty();
            if (ready) {
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(ad.getAdUnitId(), () -> "No fill");
            }
        });
    }

    public void showAd() {
        main.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(ad, () -> "No ad loaded");
                return;
            }
            ready = false;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
