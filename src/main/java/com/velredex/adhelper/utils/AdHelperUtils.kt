/*
 * Holds the ad module's shared mutable settings as top-level variables and adds small helpers
 * around them. The variables cover ad unit lists per format, string-keyed maps to AdRequestMode,
 * the active AdPartner per format, carousel settings and state flags. All but one are internal, so
 * they are shared only within this module. The helpers register test devices with MobileAds,
 * switch view visibility while returning the view for chaining, format the current time, and
 * report whether the active network has internet capability.
 */
package com.velredex.adhelper.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.text.SimpleDateFormat
import java.util.Date

internal var enablePersistedNativeBannerAdShow = false
internal var isSafeToPerformFetch: Boolean = false
internal var admob_app_id: String? = null

internal var al_app_key: String = ""
internal var is_app_key: String = ""

internal var isNeedToShowAds: Boolean = true

internal var wasAPISuccessful: Boolean = false
internal var isAnyAdOpen: Boolean = false // update this when any ad is open
internal var nativeBannerAdUnitList = listOf<com.velredex.adhelper.model.Unit>()
internal var isOpenAdEnable = true
internal var nativeScreenMapping = HashMap<String, AdRequestMode>()

/**
 * Unlike the other screen mappings, this one is public; the annotation only silences the unused
 * warning.
 */
@Suppress("unused")
var interstitialScreenMapping = HashMap<String, AdRequestMode>()

internal var interstitialAdUnitList = listOf<com.velredex.adhelper.model.Unit>()
internal var rewardAdUnitList = listOf<com.velredex.adhelper.model.Unit>()
internal var apl_rewarded_ad_unit: String = ""
internal var apl_interstitial_ad_unit: String = ""
internal var apl_banner_ad_unit: String = ""
internal var isCarouselEnabledForNativeBanner = true
internal var carouselMaxCap = 3
internal var carouselInterval = 1000L

internal var rewardScreenMapping = HashMap<String, AdRequestMode>()

internal var isAppForeground = false

internal var activeAdServerNative = AdPartner.Admob
internal var activeAdServerInterstitial = AdPartner.Admob
internal var activeAdServerRewarded = AdPartner.Admob

/**
 * Sets test device IDs for AdMob requests
 */
fun setTestDeviceIds(vararg fDeviceId: String) {
    // The fixed ID comes first, so it is always registered; caller IDs follow it, and duplicates
    // are not removed.
    val deviceId = mutableListOf("B3EEABB8EE11C2BE770B684D95219ECB")
    deviceId.addAll(fDeviceId)

    val configuration: RequestConfiguration =
        RequestConfiguration.Builder().setTestDeviceIds(deviceId).build()
    // Sets the global request configuration that later MobileAds requests use.
    MobileAds.setRequestConfiguration(configuration)
}

/**
 * Property extensions for views and context
 */
val View.getInvisible: View
    get() {
        // Visibility is only written when it differs, and the receiver is returned so calls can
        // chain; getVisible and getGone work the same way.
        if (visibility != View.INVISIBLE)
            visibility = View.INVISIBLE
        return this
    }

val View.getVisible: View
    get() {
        if (visibility != View.VISIBLE)
            visibility = View.VISIBLE
        return this
    }

val View.getGone: View
    get() {
        if (visibility != View.GONE)
            visibility = View.GONE
        return this
    }

/**
 * Each access does a fresh LayoutInflater.from lookup.
 */
val Context.getInflater: LayoutInflater get() = LayoutInflater.from(this)

/**
 * Gets a string resource by its id
 */
fun Context.getStringRes(stringId: Int): String {
    return resources.getString(stringId)
}

/**
 * Current date time formatter
 */
internal val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

/**
 * Yields a yyyy-MM-dd HH:mm:ss string, or an empty string if formatting throws, so callers always
 * get a non-null value.
 */
fun getCurrentTimeStamp(): String {
    return try {
        dateFormat.format(Date())
    } catch (e: Exception) {
        ""
    }
}

/**
 * Network connectivity check
 */
@SuppressLint("MissingPermission")
fun Context.isOnline(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
    // A null capabilities result falls through the elvis operator to false.
    return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
}
