package com.velredex.adhelper.core

import O4.a_2
import O4.j_2

import a5.c_2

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
import com.velredex.adhelper.utils.currentTimeStamp
import com.velredex.adhelper.utils.enablePersistedNativeBannerAdShow
import com.velredex.adhelper.utils.interstitialAdUnitList
import com.velredex.adhelper.utils.interstitialScreenMapping
import com.velredex.adhelper.utils.is_app_key
import com.velredex.adhelper.utils.isOpenAdEnable
import com.velredex.adhelper.utils.nativeBannerAdUnitList
import com.velredex.adhelper.utils.nativeScreenMapping
import com.velredex.adhelper.utils.rewardAdUnitList
import com.velredex.adhelper.utils.rewardScreenMapping
import com.velredex.adhelper.utils.safeToPerformFetch
import com.velredex.adhelper.utils.wasAPISuccessful

import g5.G_2
import g5.K_2
import g5.Z_2
import g5.i_2

import java.io.Serializable

@Keep
class SetAdsID(private val mContext: Context) : Serializable {
    private val TAG = "AHSDK-" + SetAdsID::class.java.simpleName
    private var mIsEnable = isOpenAdEnable
    private var isTakeAllTestAdID = false
    private var isInitialised = false
    private var packageName: String? = null

    private var admobPercentNative: Int = 33
    private var applovinPercentNative: Int = 33
    private var ironsourcePercentNative: Int = 33
    private var admobPercentInterstitial: Int = 33
    private var applovinPercentInterstitial: Int = 33
    private var ironsourcePercentInterstitial: Int = 33
    private var admobPercentRewarded: Int = 33
    private var applovinPercentRewarded: Int = 33
    private var ironsourcePercentRewarded: Int = 33
    private var adConfigStr: String = ""
    private var backupJsonStr: String = ""

    /**
     * Only prints and logs the throwable; nothing is rethrown.
     */
    private val coroutineExceptionHandler: G_2 = object : a_2(G_2.S7), G_2 {
        override fun handleException(context: j_2, throwable: Throwable) {
            throwable.printStackTrace()
            Log.e("AdHelper", "throwable -> $throwable")
        }
    }

    /**
     * Remote config wins whenever adConfigStr is non-empty; if that string fails to parse, null is
     * returned and the backup is not tried.
     */
    private fun getAdConfig(): AdConfigDto? {
        // Use adConfigStr if it's not empty; otherwise, use backupJsonStr
        val jsonString = if (adConfigStr.isEmpty()) backupJsonStr else adConfigStr

        // Parse only when there is a JSON string
        return if (jsonString.isNotEmpty()) {
            try {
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
     * Maps 0 to BatchRequest and 1 to Waterfall; any other value throws, and initialize does not
     * catch it. The cast holds because mapValues builds a LinkedHashMap.
     */
    private fun parseScreenModeMapping(map: Map<String, Int>): HashMap<String, AdRequestMode> {
        return map.mapValues { (_, value) ->
            when (value) {
                0 -> AdRequestMode.BatchRequest
                1 -> AdRequestMode.Waterfall
                else -> throw IllegalArgumentException("Invalid mode value")
            }
        } as HashMap<String, AdRequestMode>
    }

    // Picks the ad partner per format by weighted percentages
    private fun pickActiveServer() {
        val numberNative = c_2.a.e(1, 101)
        val numberRewarded = c_2.a.e(1, 101)
        val numberInterstitial = c_2.a.e(1, 101)
        // Thresholds are cumulative: with 33/33/33 a draw up to 33 picks Admob, 34 to 66 Applovin,
        // anything above IronSource. IronSource takes the remainder; its own percentage is not
        // read.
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

    private fun setAllAdUnits() {
        // Sets both shared flags together and logs the change with the current timestamp.
        safeToPerformFetch = true
        LogManager.addLog(
            RemoteLog(
                message = "All units set, safe to perform batch request across all ad formats.",
                tag = TAG,
                logType = 0,
                timeStamp = currentTimeStamp
            )
        )
        wasAPISuccessful = true
    }

    @Keep
    fun initialize() {

        // isInitialised is set only once a config parses, so a call made without config can be
        // repeated after setAdConfig.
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
            enablePersistedNativeBannerAdShow = adConfig.nativeBanner?.enablePersisted ?: false

            // Percentages are copied without range checks; pickActiveServer below depends on them
            // being assigned first.
            admobPercentNative = adConfig.admobPercentNative
            admobPercentInterstitial = adConfig.admobPercentInterstitial
            admobPercentRewarded = adConfig.admobPercentReward

            applovinPercentNative = adConfig.applovinPercentNative
            applovinPercentInterstitial = adConfig.applovinPercentInterstitial
            applovinPercentRewarded = adConfig.applovinPercentReward

            ironsourcePercentNative = adConfig.ironsourcePercentNative
            ironsourcePercentInterstitial = adConfig.ironsourcePercentInterstitial
            ironsourcePercentRewarded = adConfig.ironsourcePercentReward

            al_app_key = adConfig.applovinSdkKey
            apl_banner_ad_unit = adConfig.applovinBannerUnit
            apl_interstitial_ad_unit = adConfig.applovinInterstitialUnit
            apl_rewarded_ad_unit = adConfig.applovinRewardUnit

            is_app_key = adConfig.isKey

            isInitialised = true
            pickActiveServer()

        } else {
            // Without a usable config nothing is assigned, neither SDK is set up and
            // isOpenAdEnable is left as is.
            return
        }

        if (!isTakeAllTestAdID) {
            try
            {

                i_2.d(
                    K_2.a(Z_2.b() + coroutineExceptionHandler),
                    Z_2.b() + coroutineExceptionHandler
                ) {
                    Log.i("AdHelperConfig", "populate ads (adding to room db)")

                }
            }catch (e:Exception)
            {
                loadBackupAdUnits()
            }
        }

        // Both setups read is_app_key and al_app_key, so they must follow the config assignment
        // above.
        setupIronSource()
        setupAppLovin()

        // Writes back the value captured at construction, discarding changes made to
        // isOpenAdEnable since then.
        isOpenAdEnable = mIsEnable
    }

    /**
     * Set remote sync config JSON string
     */
    @Keep
    fun setAdConfig(adConfigJson: String): SetAdsID {
        // Must be set before initialize; after a successful initialize, later configs are ignored.
        this.adConfigStr = adConfigJson
        return this
    }


    /**
     * Set Backup JSON String
     */
    @Keep
    fun setBackupConfig(backupJsonStr: String): SetAdsID {
        // Used only when the remote config string is empty.
        this.backupJsonStr = backupJsonStr
        return this
    }

    private fun loadBackupAdUnits() {

    }

    private fun setupAppLovin() {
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
