/*
 * Stand-in for the IronSource (LevelPlay) SDK, which is not rebuilt here: only the members the ad
 * helper calls. Answers come on the main thread; with a blank app key nothing loads.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/** Showing a ready interstitial reports opened, show succeeded and closed; else show failed. */
public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appKey = "";
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public static void init(Context context, String key, InitializationListener listener) {
        appKey = key;
        MAIN.post(listener::onInitializationComplete);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            interstitialReady = !appKey.trim().isEmpty();
            if (interstitialReady) {
                interstitialListener.onAdReady(new AdInfo());
            } else {
                interstitialListener.onAdLoadFailed(new IronSourceError(509, "No ads to show"));
            }
        });
    }

    public static void showInterstitial(Activity activity) {
        MAIN.post(() -> {
            if (!interstitialReady) {
                interstitialListener.onAdShowFailed(new IronSourceError(509, "No ads to show"), new AdInfo());
                return;
            }
            interstitialReady = false;
            AdInfo adInfo = new AdInfo();
            interstitialListener.onAdOpened(adInfo);
            interstitialListener.onAdShowSucceeded(adInfo);
            interstitialListener.onAdClosed(adInfo);
        });
    }
}
