/*
 * Loads and shows full-screen interstitial ads through whichever network
 * activeAdServerInterstitial selects: Google Mobile Ads, IronSource LevelPlay or AppLovin MAX. For
 * Google ads, a screen id picks an ordered unit list and a request mode. Batch mode requests every
 * unit at once and waterfall tries them one by one; both end in pickOptimalInterstitialAd, which
 * hands the loaded ad of the earliest unit in list order to the listener. Loaded Google ads stay
 * in interstitialAdMap, keyed by unit, until a show or a close clears it. loadInterstitialAd must
 * run before isShowInterstitialAd, which installs mListener so that each network's close and
 * show-failure callbacks reach the caller.
 */
package com.velredex.adhelper.interstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.velredex.adhelper.core.AdMobAdsListener
import com.velredex.adhelper.utils.AdPartner
import com.velredex.adhelper.utils.AdRequestMode
import com.velredex.adhelper.utils.activeAdServerInterstitial
import com.velredex.adhelper.utils.apl_interstitial_ad_unit
import com.velredex.adhelper.utils.interstitialAdUnitList
import com.velredex.adhelper.utils.interstitialScreenMapping
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object InterstitialAdHelper {
    internal val TAG: String = "AHSDK-${this::class.java.simpleName}"
    /**
     * Replaced by every AppLovin load, so show uses the most recent one; it stays null until the
     * first AppLovin load, and show then does nothing.
     */
    private var aplInterstitialAd: MaxInterstitialAd? = null
    private val job: Job = SupervisorJob()
    /**
     * With a SupervisorJob, a failing batch-load coroutine does not cancel the scope, so later
     * batch loads can still launch on the main dispatcher.
     */
    private val coroutinesScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Holds at most one ad per unit id; a later load of the same unit overwrites the earlier ad.
     * Both load modes, the pick and the Google show share it.
     */
    internal val interstitialAdMap = ConcurrentHashMap<String,InterstitialAd>()
    /**
     * Unit list of the screen set up most recently; the Google show reads it to choose which
     * cached ad goes first.
     */
    internal var interstitialAdUnitListForScreen = emptyList<String>()
    /**
     * Set only by isShowInterstitialAd. Until then it is null, and the close callbacks that use ?.
     * do nothing.
     */
    internal var mListener: AdMobAdsListener? = null

    /**
     * InterstitialAd.load returns before its result arrives, so the outcomes come later through
     * the callbacks. Each callback raises adCounter, and the one that makes it equal size runs the
     * pick. For example, with three units where two fail and one loads, the pick runs on the third
     * callback, whatever order they arrive in. An empty list starts no request, so the listener is
     * never called.
     */
    internal suspend fun attemptInterstitialBatchRequestAdLoad(context : Context, listener: AdMobAdsListener, adUnits: List<String>) {
        val size = adUnits.size
        Log.d(TAG, "interstitial ad_list size $size")
        // counts finished requests, loaded or failed; the best ad is picked once all are done
        var adCounter = 0
        coroutineScope {
            launch {
                val deferredResults = (0 until size).map { index ->
                    async(Dispatchers.Main) {
                        Log.d(TAG, "initiating load request for index $index")
                        val adUnit = adUnits[index]
                        InterstitialAd.load(context, adUnit, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                adCounter++
                                Log.d(TAG, "ad failed to load, adUnitIndex $index")
                                if (size == adCounter) {
                                    pickOptimalInterstitialAd(listener, adUnits)
                                }
                            }

                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                adCounter++
                                Log.d(TAG, "ad loaded, index $index")
                                // Attached before the ad is cached, so the show and dismiss events
                                // of this ad reach the listener passed in; a failed show reports
                                // onAdClosed(false).
                                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent()
                                        Log.i(TAG, "onAdDismissedFullScreenContent: ")
                                        listener.onAdClosed()
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        super.onAdFailedToShowFullScreenContent(adError)
                                        Log.i(TAG, "onAdFailedToShowFullScreenContent: \nErrorMessage::${adError.message}\nErrorCode::${adError.code}")
                                        listener.onAdClosed(false)
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent()
                                        Log.i(TAG, "onAdShowedFullScreenContent: ")
                                    }
                                }
                                // Stored under its own unit; the pick then chooses by list order,
                                // not by which ad loaded first.
                                interstitialAdMap[adUnit] = interstitialAd
                                if (size == adCounter) {
                                    pickOptimalInterstitialAd(listener, adUnits)
                                }
                            }
                        })
                    }
                }
                // Wait for all load requests to be issued
                deferredResults.awaitAll()
            }
        }
    }

    /**
     * Each failure recurses with index + 1, and the first success stops the chain. For units [a,
     * b, c], a failing and b loading gives a pick that returns b, unless a was already cached.
     * Once index passes the end, the pick still runs, so an ad cached earlier for one of these
     * units can still be returned; otherwise the result is onAdFailed.
     */
    internal fun attemptWaterfallAdLoad(context: Context, listener: AdMobAdsListener, index: Int, adUnits: List<String>) {
        Log.d(TAG, "Waterfall init for index -->$index")
        if (index >= adUnits.size) {
            Log.d(TAG, "terminating cause units exhausted")
            pickOptimalInterstitialAd(listener, adUnits)
            return
        }
        val adUnit = adUnits[index]
        InterstitialAd.load(context, adUnit, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, "ad failed to load for adUnitIndex $index, attempting next")
                attemptWaterfallAdLoad(context, listener, index + 1, adUnits)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "ad loaded, index $index, need not proceed further")
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        Log.i(TAG, "onAdDismissedFullScreenContent: ")
                        listener.onAdClosed()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        Log.i(TAG, "onAdFailedToShowFullScreenContent: \nErrorMessage::${adError.message}\nErrorCode::${adError.code}")
                        listener.onAdClosed(false)
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        Log.i(TAG, "onAdShowedFullScreenContent: ")
                    }
                }
                interstitialAdMap[adUnit] = interstitialAd
                pickOptimalInterstitialAd(listener, adUnits)
            }
        })

    }

    private fun getRequestModeForScreen(screenId: String): AdRequestMode {
        // Screens with no entry in interstitialScreenMapping use batch loading.
        return interstitialScreenMapping[screenId] ?: AdRequestMode.BatchRequest
    }

    /**
     * Batch loading suspends, so it runs in coroutinesScope; waterfall is a plain callback chain
     * that starts at index 0. Any other mode loads nothing and never calls the listener.
     */
    private fun loadAd(
        context: Context,
        listener: AdMobAdsListener,
        mode: AdRequestMode,
        adUnits: List<String>
    ) {
        when(mode) {
            AdRequestMode.BatchRequest -> {
                coroutinesScope.launch {
                    attemptInterstitialBatchRequestAdLoad(context, listener, adUnits)
                }
            }

            AdRequestMode.Waterfall -> {
                attemptWaterfallAdLoad(context, listener,0, adUnits)
            }

            else -> {

            }
        }
    }

    /**
     * Runs onAdLoaded once an ad is ready. For Google ads this can happen at once when one is
     * already cached. fScreenSource is used only on the Google path, and a network value outside
     * the three handled does nothing.
     */
    @Keep
    fun loadInterstitialAd(
        fContext: Activity,
        fScreenSource: String,
        onAdLoaded: () -> Unit = {}
    ) {
        when(activeAdServerInterstitial) {
            AdPartner.Admob -> {
                setupAdmobInterstitialAd(fContext, fScreenSource, onAdLoaded)
            }
            AdPartner.IronSource -> {
                setupIronSourceInterstitialAd(fContext, onAdLoaded)
            }
            AdPartner.Applovin -> {
                setupAppLovinInterstitialAd(fContext, onAdLoaded)
            }
            else -> {

            }
        }


    }

    private fun loadOptimalInterstitialAd(ad: InterstitialAd, listener: AdMobAdsListener) {
        listener.onInterstitialAdLoaded(ad)
    }

    // picks the loaded ad of the first unit in the screen's unit order
    internal fun pickOptimalInterstitialAd(listener: AdMobAdsListener, adUnits: List<String>) {
        // indexOfFirst walks the list in order, so the earliest unit with a cached ad wins; -1
        // means nothing is cached for this list.
        val index = adUnits.indexOfFirst {
            interstitialAdMap.containsKey(it)
        }

        if(index < 0) {
            listener.onAdFailed()
            return
        }

        // A second lookup in the shared map, so an entry removed after the check gives null, which
        // is also reported as a failure.
        val optimalAd = interstitialAdMap[adUnits[index]]
        if(optimalAd != null) {
            loadOptimalInterstitialAd(optimalAd, listener)
        } else listener.onAdFailed()
    }

    private fun setupAdmobInterstitialAd(
        context: Context,
        screenId: String,
        onAdLoaded: () -> Unit
    ) {
        val requestModeForScreen = getRequestModeForScreen(screenId)
        // The list is rebuilt on every call and read by show; each load and its pick keep the list
        // of the call that started them. Its order follows interstitialAdUnitList and sets unit
        // priority.
        interstitialAdUnitListForScreen = interstitialAdUnitList.filter {
            it.screenId == screenId
        }.map {
            it.unit
        }
        // A cached ad for one of this screen's units skips loading and reports loaded right away.
        // Loading starts only when none is cached.
        if(interstitialAdUnitListForScreen.none { interstitialAdMap.containsKey(it) }) {
            // onAdFailed is empty, so a load where every unit fails never runs onAdLoaded. A close
            // clears the cache for all screens, not only this one, before forwarding to mListener.
            loadAd(context, object: AdMobAdsListener {
                override fun onInterstitialAdLoaded(interstitialAd: InterstitialAd) {
                    super.onInterstitialAdLoaded(interstitialAd)
                    onAdLoaded()
                }

                override fun onAdClosed(dismissed: Boolean) {
                    interstitialAdMap.clear()
                    mListener?.onAdClosed()
                }

                override fun onAdFailed() {}

                override fun onAdLoaded() {}
            }, requestModeForScreen, interstitialAdUnitListForScreen)
        } else {
            onAdLoaded()
        }
    }

    /**
     * Builds a new MaxInterstitialAd on each call, replacing the old one. A load failure is
     * ignored, so onAdLoaded simply never runs. A hidden ad reports a normal close and a display
     * failure reports onAdClosed(false), both through mListener.
     */
    private fun setupAppLovinInterstitialAd(
        activity: Activity,
        onAdLoaded: () -> Unit
    ) {
        val alListener = object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Log.d(TAG, "AppLovin ad loaded")
                onAdLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d(TAG, "AppLovin ad hidden")
                mListener?.onAdClosed()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                mListener?.onAdClosed(false)
            }
        }
        aplInterstitialAd = MaxInterstitialAd(apl_interstitial_ad_unit, activity)
        aplInterstitialAd?.setListener(alListener)
        aplInterstitialAd?.loadAd()

    }

    /**
     * Sets the LevelPlay interstitial listener for the whole IronSource SDK, so each call replaces
     * the previous one before the load starts. A show failure and a close both reach mListener as
     * a plain onAdClosed().
     */
    private fun setupIronSourceInterstitialAd(
        context: Context,
        onAdLoaded: () -> Unit
    ) {
        IronSource.setLevelPlayInterstitialListener(object : LevelPlayInterstitialListener {
            override fun onAdReady(adInfo: AdInfo) {
                Log.d(TAG, "IS ad ready")
                onAdLoaded()
            }

            override fun onAdLoadFailed(error: IronSourceError?) {
            }

            override fun onAdOpened(adInfo: AdInfo?) {
            }

            override fun onAdShowSucceeded(adInfo: AdInfo?) {

            }

            override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
                mListener?.onAdClosed()
            }

            override fun onAdClicked(adInfo: AdInfo?) {
            }

            override fun onAdClosed(adInfo: AdInfo) {
                Log.d(TAG, "IS ad closed")
                mListener?.onAdClosed()
            }

        })
        IronSource.loadInterstitial()

    }


    /**
     * Gathers the cached ads in the screen's unit order and shows the first. For example, with
     * list [a, b, c] and ads cached for c and a, ad a is shown. The show is posted to the UI
     * thread, while the map is cleared right after, so the next load for any screen starts empty.
     * The posted lambda keeps its own reference to the ad.
     */
    private fun showAdmobInterstitialAd(fragmentActivity: FragmentActivity) {
        val fetchedInterAdUnitIDList = ArrayList<String>()
        val fetchedInterAdList = ArrayList<InterstitialAd>()

        interstitialAdUnitListForScreen.forEach { adUnit ->
            if (interstitialAdMap.containsKey(adUnit)) {
                fetchedInterAdUnitIDList.add(adUnit)
                interstitialAdMap[adUnit]?.let {
                    fetchedInterAdList.add(it)
                }
            }
        }

        Log.i(TAG, "pool size for fetched interstitial -> ${fetchedInterAdList.size}")

        if (fetchedInterAdList.isNotEmpty()) {
            Log.i(TAG, "fetchedInterAdList not empty, show now!")
            fragmentActivity.runOnUiThread {
                fetchedInterAdList[0].show(fragmentActivity)
            }
        } else {
            Log.i(TAG, "fetchedInterAdList empty, onAdClosed...")
            // mListener was set just before this call by isShowInterstitialAd.
            mListener!!.onAdClosed(false)
        }
        Log.i(TAG, "clearing ad map")
        interstitialAdMap.clear()

    }

    private fun showAppLovinAd(fragmentActivity: FragmentActivity) {
        Log.d(TAG, "show requested")
        // Shows the ad from the latest AppLovin load; if no AppLovin load has run, the safe call
        // skips the show and nothing is reported.
        aplInterstitialAd?.showAd()
    }

    private fun showIronSourceInterstitialAd(fragmentActivity: FragmentActivity) {
        // Shows whatever interstitial IronSource loaded last; the result arrives through the
        // listener set at load time.
        IronSource.showInterstitial(fragmentActivity)

    }

    /**
     * This is a member extension, so callers need InterstitialAdHelper in scope, for example
     * with(InterstitialAdHelper) { activity.isShowInterstitialAd { } }. mListener is replaced
     * before the network is chosen, so any close from this show reaches this onAdClosed; a network
     * value outside the three handled shows nothing and never calls it.
     */
    @Keep
    fun FragmentActivity.isShowInterstitialAd(
        onAdClosed: () -> Unit
    ) {

        Log.d(TAG, "show requested")

        mListener = object : AdMobAdsListener {
            // dismissed is ignored, so the caller's callback runs the same way for a normal close
            // and for a failed show.
            override fun onAdClosed(dismissed: Boolean) {
                Log.i(TAG, "onAdClosed: ")
                onAdClosed()
            }
        }

        when(activeAdServerInterstitial) {
            AdPartner.Admob -> {
                showAdmobInterstitialAd(this)
            }
            AdPartner.IronSource -> {
                showIronSourceInterstitialAd(this)
            }
            AdPartner.Applovin -> {
                showAppLovinAd(this)
            }
            else -> {

            }
        }
    }



}
