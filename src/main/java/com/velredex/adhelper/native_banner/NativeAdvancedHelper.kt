/*
 * Loads a native ad or an Ad Manager banner for one screen and passes it to an AdMobAdsListener,
 * using that screen's ad units from the configured list. loadNativeAdvancedAd is the entry point.
 * It either replays the stored ad or starts a load. A waterfall load requests the units one after
 * another until one fills. A batch load requests all units at once and delivers the fill from the
 * earliest unit in list order. Every load sets up its AdLoader the same way and accepts either a
 * NativeAd or an AdManagerAdView of the size mapped from NativeAdsSize. The stored ad is shared by
 * all callers: only the batch path sets it, and a close event on any loaded ad clears it.
 */
package com.velredex.adhelper.native_banner

import android.app.Activity
import android.util.Log

import androidx.annotation.NonNull

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.AdManagerAdViewOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.velredex.adhelper.core.AdMobAdsListener
import com.velredex.adhelper.utils.AdRequestMode
import com.velredex.adhelper.utils.Either
import com.velredex.adhelper.utils.Left
import com.velredex.adhelper.utils.NativeAdsSize
import com.velredex.adhelper.utils.Right
import com.velredex.adhelper.utils.enablePersistedNativeBannerAdShow
import com.velredex.adhelper.utils.isAnyAdOpen
import com.velredex.adhelper.utils.nativeBannerAdUnitList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import java.util.concurrent.ConcurrentHashMap

internal object NativeAdvancedHelper {
    /**
     * The SupervisorJob stops one failing child from cancelling the scope, so later batch loads
     * can still launch. The scope runs its work on the main thread.
     */
    private val job = SupervisorJob()
    private val coroutinesScope = CoroutineScope(job + Dispatchers.Main)
    private val TAG = "AHSDK-${this.javaClass.simpleName}"

    /**
     * Holds the ad last picked by a batch load, which is replayed when persisted showing is on. It
     * is null until a batch load fills, and again after any loaded ad is closed.
     */
    internal var mNativeAdOrAdManagerAdView: Either<NativeAd?, AdManagerAdView?>? = null

    private fun attemptBatchRequestAdLoad(
        activity: Activity,
        size: NativeAdsSize,
        listener: AdMobAdsListener,
        adUnits: List<String>
    ) {
        // Returns at once. The batch runs in the object's main-thread scope, and its result
        // arrives later through the listener.
        coroutinesScope.launch {
            NativeAdvancedHelper.getNativeAdsMap(
                activity,
                size,
                listener,
                adUnits
            )
        }
    }

    private fun attemptWaterfallAdLoad(
        activity: Activity,
        size: NativeAdsSize,
        listener: AdMobAdsListener,
        attemptCounter: Int,
        adUnits: List<String>,
    ) {
        // Each attempt handles one unit, attemptCounter, and a failure calls this method again
        // with the next index.
        Log.d(TAG, "Waterfall init for index -->$attemptCounter")
        // Ends the chain once every unit has been tried, without telling the listener, so an empty
        // list or a full run of failures produces no callback. Example: with units [A, B], A
        // failing calls this with 1, B failing calls it with 2, and 2 >= 2 stops.
        if (attemptCounter >= adUnits.size) {
            Log.d(TAG, "terminating cause units exhausted")
            return
        }
        // Small maps to the 320x50 banner and Big to the 300x250 medium rectangle. This size
        // applies only to the Ad Manager banner branch.
        val actualSize = when (size) {
            NativeAdsSize.Small -> AdSize.BANNER
            NativeAdsSize.Big -> AdSize.MEDIUM_RECTANGLE
        }
        val adUnitId = adUnits[attemptCounter]
        val adLoaderBuilder = AdLoader.Builder(activity, adUnitId)
        // Whichever format is returned is wrapped as Left for a native ad or Right for a banner
        // view and passed straight to the listener. It is not stored, so persisted replay never
        // reuses a waterfall ad.
        adLoaderBuilder.forNativeAd { unifiedNativeAd ->
            Log.d(TAG," got conventional native ad at $attemptCounter,loading")
            listener.onNativeOrBannerAdLoaded(
                Left<NativeAd>(
                    unifiedNativeAd
                )
            )
        }.forAdManagerAdView({ adView ->
            Log.d(TAG," got ad manager ad view at $attemptCounter, loading")
            listener.onNativeOrBannerAdLoaded(
                Right<AdManagerAdView>(
                    adView
                )
            )
        },actualSize)
            .withAdManagerAdViewOptions(AdManagerAdViewOptions.Builder().build())

        // Native video starts with sound on, and native media is requested in a square aspect
        // ratio.
        val videoOptions: VideoOptions =
            VideoOptions.Builder().setStartMuted(false).build()

        val adOptions: NativeAdOptions =
            NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE)
                .build()
        adLoaderBuilder.withNativeAdOptions(adOptions)

        val adLoader = adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                // Sets the shared open-ad flag on a click. Nothing in this object resets it.
                isAnyAdOpen = true
            }

            override fun onAdClosed() {
                super.onAdClosed()
                // Clears the stored ad so that the next persisted call requests a fresh ad instead
                // of replaying this one.
                mNativeAdOrAdManagerAdView = null
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Moves to the next unit in list order. Each step adds one, so the recursion depth
                // is bounded by the list size.
                attemptWaterfallAdLoad(
                    activity,
                    size,
                    listener,
                    attemptCounter + 1,
                    adUnits
                )
            }

            override fun onAdImpression() {
            }

            override fun onAdLoaded() {
                Log.d("NativeBannerAdvancedHelper", "ad loaded")
            }
        }).build()

        // Only starts the request. The outcome comes back through the callbacks registered above.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Requests every unit at once and picks a winner only after all of them have either filled or
     * failed. With an empty list nothing is requested, so the pick never runs and the listener is
     * not called.
     */
    private suspend fun getNativeAdsMap(
        activity: Activity,
        size: NativeAdsSize,
        listener: AdMobAdsListener,
        adUnits: List<String>
    ) {
        val totalAdsSeeking = adUnits.size
        val concurrentAds = ConcurrentHashMap<String, Either<NativeAd, AdManagerAdView>>()
        // Counts finished requests, fills and failures alike. When the count reaches
        // totalAdsSeeking, the pick runs once.
        var adCounter = 0

        val actualSize = when (size) {
            NativeAdsSize.Small -> AdSize.BANNER
            else -> {
                AdSize.MEDIUM_RECTANGLE
            }
        }

        // awaitAll only waits until each loadAd call has been issued, not until the ads arrive.
        // The function returns before any result, and the pick happens inside the load callbacks.
        coroutineScope {
            launch {
                (0 until totalAdsSeeking).map { index ->
                    async(Dispatchers.Main) {
                        val adUnitId = adUnits[index]
                        val adLoaderBuilder = AdLoader.Builder(activity, adUnitId)
                        
                        adLoaderBuilder.forNativeAd { unifiedNativeAd ->
                            adCounter += 1
                            // Results are keyed by unit id so that the pick can look them up in
                            // configured order.
                            concurrentAds[adUnitId] = Left(unifiedNativeAd)
                            if (totalAdsSeeking == adCounter) {
                                pickNativeAdOptimally(
                                    concurrentAds,
                                    listener,
                                    adUnits
                                )
                            }
                        }.forAdManagerAdView({ adView ->
                            adCounter += 1
                            concurrentAds[adUnitId] = Right(adView)
                            if (totalAdsSeeking == adCounter) {
                                pickNativeAdOptimally(
                                    concurrentAds,
                                    listener,
                                    adUnits
                                )
                            }
                        },actualSize)
                            .withAdManagerAdViewOptions(AdManagerAdViewOptions.Builder().build())

                        val videoOptions: VideoOptions =
                            VideoOptions.Builder().setStartMuted(false).build()

                        val adOptions: NativeAdOptions =
                            NativeAdOptions.Builder().setVideoOptions(videoOptions)
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE)
                                .build()
                        adLoaderBuilder.withNativeAdOptions(adOptions)

                        val adLoader = adLoaderBuilder.withAdListener(object : AdListener() {
                            override fun onAdClicked() {
                                super.onAdClicked()
                                isAnyAdOpen = true
                            }

                            override fun onAdClosed() {
                                super.onAdClosed()
                                mNativeAdOrAdManagerAdView = null
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                // Failures count as well. Without this, one unfilled unit would
                                // keep the count below the total and no ad would ever be picked.
                                adCounter += 1
                                Log.i(
                                    TAG, "onAdFailedToLoad: Ad failed to load -> " +
                                            "\nresponseInfo::${adError.responseInfo}" +
                                            "\ncause::${adError.cause}" +
                                            "\nErrorCode::${adError.code}"
                                )
                                if (totalAdsSeeking == adCounter) {
                                    pickNativeAdOptimally(
                                        concurrentAds,
                                        listener,
                                        adUnits
                                    )
                                }
                            }

                            override fun onAdImpression() {
                            }

                            override fun onAdLoaded() {
                                Log.d("NativeAdvancedHelper", "ad loaded")
                            }
                        }).build()

                        adLoader.loadAd(AdRequest.Builder().build())
                    }
                }.awaitAll()
            }
        }
    }

    /**
     * Chooses the filled result from the earliest unit in adUnits, stores it as the shared ad and
     * sends it to the listener.
     */
    private fun pickNativeAdOptimally(
        concurrentAd: ConcurrentHashMap<String, Either<NativeAd, AdManagerAdView>>,
        listener: AdMobAdsListener,
        adUnits: List<String>
    ){
        // run executes its block immediately on the calling thread. The scope it creates only
        // serves as the block's receiver and launches nothing.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).run {
            val filterKeys = ArrayList<String>()
            val filterValues = ArrayList<Either<NativeAd?, AdManagerAdView?>>()
            // Walks the units in configured order so the earliest filled unit wins. For [A, B, C]
            // with A failed, the values are [B, C] and B is chosen.
            for (unitId in adUnits) {
                if (concurrentAd.containsKey(unitId)) {
                    filterKeys.add(unitId)
                    concurrentAd[unitId]?.let { filterValues.add(it) }
                }
            }
            // If nothing filled, the stored ad keeps its old value. An earlier batch ad that is
            // still stored is then delivered again, and if none is stored the listener is not
            // called.
            if (filterValues.isNotEmpty()) {
                mNativeAdOrAdManagerAdView = filterValues[0]
            }
            mNativeAdOrAdManagerAdView?.let {
                listener.onNativeOrBannerAdLoaded(
                    it
                )
            }
        }
    }

    internal fun loadNativeAdvancedAd(
        @NonNull fContext: Activity,
        fSize: NativeAdsSize,
        requestMode: AdRequestMode,
        fScreenId: String,
        fListener: AdMobAdsListener
    ) {
        // The list is rebuilt on every call, even when a stored ad is reused, and keeps the
        // configured order, which sets both waterfall and batch priority. Each load is handed the
        // list of the call that started it.
        val nativeBannerAdUnitListForScreen = nativeBannerAdUnitList.filter {
            it.screenId == fScreenId
        }.map { it.unit }

        // With persistence on, a stored ad skips loading entirely. The stored ad is replayed
        // whatever fSize, requestMode or fScreenId this call passes.
        if (enablePersistedNativeBannerAdShow && mNativeAdOrAdManagerAdView != null) {
            Log.v("NativeAdvancedHelper", "old ad available, loading")
            mNativeAdOrAdManagerAdView?.let {
                fListener.onNativeOrBannerAdLoaded(
                    it
                )
            }
        } else {
            Log.v("NativeAdvancedHelper","requesting new ad load")
            // Both modes return at once. The waterfall issues its first request right away, and
            // the batch issues its requests from the coroutine it launches.
            when (requestMode) {
                AdRequestMode.BatchRequest -> attemptBatchRequestAdLoad(
                    fContext,
                    fSize,
                    fListener,
                    nativeBannerAdUnitListForScreen
                )
                AdRequestMode.Waterfall -> attemptWaterfallAdLoad(
                    fContext,
                    fSize,
                    fListener,
                    0,
                    nativeBannerAdUnitListForScreen
                )
            }
        }

    }

}
