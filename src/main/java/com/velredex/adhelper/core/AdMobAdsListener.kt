package com.velredex.adhelper.core

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.velredex.adhelper.utils.Either

/**
 * Ad events; every member has an empty body, so a listener overrides only those it needs.
 */
interface AdMobAdsListener {
    fun onInterstitialAdLoaded(interstitialAd: InterstitialAd) {}

    /**
     * dismissed is false when there was no ad to show.
     */
    fun onAdClosed(dismissed: Boolean = true) {}

    fun onAdFailed() {}

    fun onAdLoaded() {}

    fun onNativeOrBannerAdLoaded(nativeAd: Either<NativeAd?, AdManagerAdView?>) {}
}
