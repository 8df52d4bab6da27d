/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Delivers a banner view when one was asked for, else a native ad. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        Builder b = builder;
        MobileAds.answerLoad(b.adUnitId, () -> {
            if (b.adViewListener != null) {
                b.adViewListener.onAdManagerAdViewLoaded(new AdManagerAdView(b.context, b.adUnitId));
            } else if (b.nativeListener != null) {
                b.nativeListener.onNativeAdLoaded(new NativeAd(b.adUnitId));
            }
            b.adListener.onAdLoaded();
        }, () -> b.adListener.onAdFailedToLoad(LoadAdError.noFill(b.adUnitId)));
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private OnAdManagerAdViewLoadedListener adViewListener;
        private AdListener adListener = new AdListener() {};

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... sizes) {
            adViewListener = listener;
            return this;
        }

        public Builder withAdManagerAdViewOptions(AdManagerAdViewOptions options) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
