/*
 * Turns a remote or backup JSON ad configuration into the ad helper's shared state: per-format
 * unit lists, screen-to-request-mode maps, SDK keys and one randomly weighted partner per format.
 * Callers chain setAdConfig and setBackupConfig, then call initialize. initialize parses with
 * Gson, writes into top-level variables from the utils package, picks the partners and starts
 * IronSource and AppLovin. Once a config has been applied, later calls do nothing. An empty or
 * unparseable config changes nothing, so the call can be retried.
 */
package com.velredex.adhelper.core

import android.content.Context
import android.util.Log

import androidx.annotation.Keep

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.gson.Gson
import com.ironsource.mediationsdk.IronSource
import com.velredex.adhelper.log.LogManager
import com.velredex.adhelper.log.RemoteLog
import com.velredex.adhelper.model.AdConfigDto
import com.velredex.adhelper.utils.AdPartner
import com.velredex.adhelper.utils.AdRequestMode
import com.velredex.adhelper.utils.activeAdServerInterstitial
import com.velredex.adhelper.utils.activeAdServerNative
import com.velredex.adhelper.utils.activeAdServerRewarded
import com.velredex.adhelper.utils.al_app_key
import com.velredex.adhelper.utils.apl_banner_ad_unit
import com.velredex.adhelper.utils.apl_interstitial_ad_unit
import com.velredex.adhelper.utils.apl_rewarded_ad_unit
import com.velredex.adhelper.utils.getCurrentTimeStamp
import com.velredex.adhelper.utils.enablePersistedNativeBannerAdShow
import com.velredex.adhelper.utils.interstitialAdUnitList
import com.velredex.adhelper.utils.interstitialScreenMapping
import com.velredex.adhelper.utils.is_app_key
import com.velredex.adhelper.utils.isOpenAdEnable
import com.velredex.adhelper.utils.nativeBannerAdUnitList
import com.velredex.adhelper.utils.nativeScreenMapping
import com.velredex.adhelper.utils.rewardAdUnitList
import com.velredex.adhelper.utils.rewardScreenMapping
import com.velredex.adhelper.utils.isSafeToPerformFetch
import com.velredex.adhelper.utils.wasAPISuccessful

import java.io.Serializable

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
class SetAdsID(private val mContext: Context) : Serializable {
    private val TAG = "AHSDK-" + SetAdsID::class.java.simpleName
    private var mIsEnable = isOpenAdEnable
    private var isTakeAllTestAdID = false
    private var isInitialised = false
    private var packageName: String? = null

    /**
     * These act as cumulative thresholds over a roll of 1 to 100. With these defaults, 1–33 picks
     * Admob, 34–66 picks Applovin and 67–100 picks IronSource, so IronSource gets 34 chances in
     * 100.
     */
    private var admobPercentNative: Int = 33
    private var applovinPercentNative: Int = 33
    private var ironsourcePercentNative: Int = 33
    private var admobPercentInterstitial: Int = 33
    private var applovinPercentInterstitial: Int = 33
    private var ironsourcePercentInterstitial: Int = 33
    private var admobPercentRewarded: Int = 33
    private var applovinPercentRewarded: Int = 33
    private var ironsourcePercentRewarded: Int = 33
    /**
     * An empty string counts as unset, and getAdConfig falls back to backupJsonStr only in that
     * case.
     */
    private var adConfigStr: String = ""
    private var backupJsonStr: String = ""

    /**
     * It is installed on both the scope and the launch, and it takes any exception thrown inside
     * the coroutine and only prints and logs it.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            throwable.printStackTrace()
            Log.e("AdHelper", "throwable -> $throwable")
        }
    }

    private fun getAdConfig(): AdConfigDto? {
        // Use adConfigStr if it's not empty; otherwise, use backupJsonStr
        val jsonString = if (adConfigStr.isEmpty()) backupJsonStr else adConfigStr

        // Parse only when there is a JSON string
        return if (jsonString.isNotEmpty()) {
            try {
                // Malformed JSON makes Gson throw and lands in the catch, while the JSON text null
                // makes Gson return null without throwing.
                Gson().fromJson(jsonString, AdConfigDto::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null // Return null if parsing fails
            }
        } else {
            null // Return null if jsonString is empty
        }
    }

    /**
     * Maps 1 to Waterfall and 0, like any other value, to BatchRequest, the mode of an unmapped
     * screen. The cast holds because mapValues builds a LinkedHashMap.
     */
    private fun parseScreenModeMapping(map: Map<String, Int>): HashMap<String, AdRequestMode> {
        // For example, {home: 1, settings: 2} becomes home → Waterfall and settings →
        // BatchRequest.
        return map.mapValues { (_, value) ->
            when (value) {
                0 -> AdRequestMode.BatchRequest
                1 -> AdRequestMode.Waterfall
                else -> AdRequestMode.BatchRequest
            }
        } as HashMap<String, AdRequestMode>
    }

    // Picks the ad partner per format by weighted percentages
    private fun pickActiveServer() {
        // nextInt(1, 101) excludes 101, so each roll is 1 to 100, and each format rolls on its
        // own.
        val numberNative = Random.nextInt(1, 101)
        val numberRewarded = Random.nextInt(1, 101)
        val numberInterstitial = Random.nextInt(1, 101)
        // IronSource takes every roll above admob plus applovin, and its own percentage is not
        // read. For example, 50 and 30 leave rolls 81–100 to IronSource.
        activeAdServerNative = when {
            numberNative <= admobPercentNative -> AdPartner.Admob
            numberNative <= admobPercentNative + applovinPercentNative -> AdPartner.Applovin
            else -> AdPartner.IronSource
        }
        activeAdServerRewarded = when {
            numberRewarded <= admobPercentRewarded -> AdPartner.Admob
            numberRewarded <= admobPercentRewarded + applovinPercentRewarded -> AdPartner.Applovin
            else -> AdPartner.IronSource
        }
        activeAdServerInterstitial = when {
            numberInterstitial <= admobPercentInterstitial -> AdPartner.Admob
            numberInterstitial <= admobPercentInterstitial + applovinPercentInterstitial -> AdPartner.Applovin
            else -> AdPartner.IronSource
        }
    }

    /**
     * Raises the shared fetch flag, records a verbose remote log, then marks the API call
     * successful.
     */
    private fun setAllAdUnits() {
        isSafeToPerformFetch = true
        LogManager.addLog(
            RemoteLog(
                message = "All units set, safe to perform batch request across all ad formats.",
                tag = TAG,
                logLevel = LogManager.LOG_LEVEL_VERBOSE,
                timestamp = getCurrentTimeStamp()
            )
        )
        wasAPISuccessful = true
    }

    @Keep
    fun initialize() {

        // After a config has been parsed, later calls return here, so setAdConfig values given
        // afterwards have no effect.
        if (isInitialised) return
        val adConfig = getAdConfig()
        if (adConfig != null) {
            // Assign ad units based on the JSON structure
            nativeBannerAdUnitList = adConfig.nativeBanner?.units ?: emptyList()
            nativeScreenMapping =
                adConfig.nativeBanner?.screenModeMapping?.let { parseScreenModeMapping(it) }
                    ?: HashMap()
            rewardAdUnitList = adConfig.reward?.units ?: emptyList()

            rewardScreenMapping =
                adConfig.reward?.screenModeMapping?.let { parseScreenModeMapping(it) }
                    ?: HashMap()
            interstitialAdUnitList = adConfig.interstitial?.units ?: emptyList()
            interstitialScreenMapping =
                adConfig.interstitial?.screenModeMapping?.let { parseScreenModeMapping(it) }
                    ?: HashMap()
            // Persisted native banners stay off unless the nativeBanner section sets
            // enablePersisted.
            enablePersistedNativeBannerAdShow = adConfig.nativeBanner?.enablePersisted ?: false

            // These are copied as given, and pickActiveServer reads them as cumulative thresholds.
            // Admob 40 and Applovin 70 would leave no roll for IronSource.
            admobPercentNative = adConfig.admobPercentNative
            admobPercentInterstitial = adConfig.admobPercentInterstitial
            admobPercentRewarded = adConfig.admobPercentReward

            applovinPercentNative = adConfig.applovinPercentNative
            applovinPercentInterstitial = adConfig.applovinPercentInterstitial
            applovinPercentRewarded = adConfig.applovinPercentReward

            ironsourcePercentNative = adConfig.ironsourcePercentNative
            ironsourcePercentInterstitial = adConfig.ironsourcePercentInterstitial
            ironsourcePercentRewarded = adConfig.ironsourcePercentReward

            // Gson leaves keys absent from the JSON (as in "{}") null, whatever the declared type.
            al_app_key = adConfig.applovinSdkKey.orEmpty()
            apl_banner_ad_unit = adConfig.applovinBannerUnit.orEmpty()
            apl_interstitial_ad_unit = adConfig.applovinInterstitialUnit.orEmpty()
            apl_rewarded_ad_unit = adConfig.applovinRewardUnit.orEmpty()

            is_app_key = adConfig.isKey.orEmpty()

            isInitialised = true
            pickActiveServer()

        } else {
            // If neither config parsed, the SDKs stay unstarted, the shared state and
            // isOpenAdEnable are left as they were, and a later call may retry.
            return
        }

        // launch returns at once, so this catch sees only failures in building or starting the
        // coroutine, while exceptions inside the block go to coroutineExceptionHandler.
        if (!isTakeAllTestAdID) {
            try
            {

                CoroutineScope(Dispatchers.IO + coroutineExceptionHandler).launch(
                    Dispatchers.IO + coroutineExceptionHandler
                ) {
                    Log.i("AdHelperConfig", "populate ads (adding to room db)")

                }
            }catch (e:Exception)
            {
                loadBackupAdUnits()
            }
        }

        // Both setups read is_app_key and al_app_key, so they must follow the assignments above,
        // and absent keys reach the SDKs as empty strings.
        setupIronSource()
        setupAppLovin()

        // mIsEnable was read from isOpenAdEnable at construction, so any change made to
        // isOpenAdEnable between construction and this point is overwritten here.
        isOpenAdEnable = mIsEnable
    }

    /**
     * Set remote sync config JSON string
     */
    @Keep
    fun setAdConfig(adConfigJson: String): SetAdsID {
        // When non-empty, this string is parsed instead of the backup, and it must be set before
        // initialize to take effect.
        this.adConfigStr = adConfigJson
        return this
    }


    /**
     * Set Backup JSON String
     */
    @Keep
    fun setBackupConfig(backupJsonStr: String): SetAdsID {
        // This is parsed only while the remote config string is empty.
        this.backupJsonStr = backupJsonStr
        return this
    }

    private fun loadBackupAdUnits() {

    }

    private fun setupAppLovin() {
        // MAX is named as the mediation provider, and the init callback only logs, so nothing here
        // waits for the SDK to finish.
        val initConfig =
            AppLovinSdkInitializationConfiguration.builder(al_app_key, mContext)
                .setMediationProvider("max")
                .build()

        AppLovinSdk.getInstance(mContext).initialize(initConfig) {
            Log.d(TAG, "app lovin sdk initialised")
        }
    }

    private fun setupIronSource() {
        IronSource.init(mContext, is_app_key) {
            Log.e(TAG, "iron source sdk initialised")
        }
    }
}
