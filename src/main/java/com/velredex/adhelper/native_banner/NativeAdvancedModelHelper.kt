package com.velredex.adhelper.native_banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.velredex.adhelper.core.AdMobAdsListener
import com.velredex.adhelper.utils.AdRequestMode
import com.velredex.adhelper.utils.Either
import com.velredex.adhelper.utils.Left
import com.velredex.adhelper.utils.NativeAdsSize
import com.velredex.adhelper.utils.Right
import com.velredex.adhelper.utils.nativeScreenMapping

/**
 * Loads a screen's native banner through NativeAdvancedHelper and shows it in a container.
 */
@Keep
class NativeAdvancedModelHelper(private val mActivity: Activity) {

    /**
     * Requests in the screen's mode (batch when the config maps none). The delivered ad replaces
     * whatever the container held; a persisted ad is first taken from the screen that showed it.
     */
    @Keep
    fun loadNativeAdvancedAd(fSize: NativeAdsSize, fContainer: FrameLayout, fScreenId: String) {
        val requestMode = nativeScreenMapping[fScreenId] ?: AdRequestMode.BatchRequest
        NativeAdvancedHelper.loadNativeAdvancedAd(mActivity, fSize, requestMode, fScreenId, object : AdMobAdsListener {
            override fun onNativeOrBannerAdLoaded(nativeAd: Either<NativeAd?, AdManagerAdView?>) {
                val adView: View = when (nativeAd) {
                    is Left -> nativeAd.l?.let { NativeAdView(mActivity).apply { setNativeAd(it) } }
                    is Right -> nativeAd.r
                } ?: return
                (adView.parent as? ViewGroup)?.removeView(adView)
                fContainer.removeAllViews()
                fContainer.addView(adView)
            }
        })
    }
}
