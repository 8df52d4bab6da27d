/*
 * Holds the ad configuration that Gson builds from JSON. It carries percentage values for
 * interstitial, native and reward ads on three networks, plus unit and key strings and nested
 * per-format settings.
 */
package com.velredex.adhelper.model

import com.google.gson.annotations.SerializedName

/**
 * Each annotated field is read from its snake_case JSON key, while interstitial and reward have no
 * annotation and are matched by their own names. The three nested sections are nullable, so a
 * section missing from the JSON stays null and callers must check it before use.
 */
data class AdConfigDto(
    @SerializedName("admob_percent_interstitial")
    val admobPercentInterstitial: Int,

    @SerializedName("admob_percent_native")
    val admobPercentNative: Int,

    @SerializedName("admob_percent_reward")
    val admobPercentReward: Int,

    @SerializedName("applovin_banner_unit")
    val applovinBannerUnit: String = "",

    @SerializedName("applovin_interstitial_unit")
    val applovinInterstitialUnit: String = "",

    @SerializedName("applovin_percent_interstitial")
    val applovinPercentInterstitial: Int,

    @SerializedName("applovin_percent_native")
    val applovinPercentNative: Int,

    @SerializedName("applovin_percent_reward")
    val applovinPercentReward: Int,

    @SerializedName("applovin_reward_unit")
    val applovinRewardUnit: String,

    @SerializedName("applovin_sdk_key")
    val applovinSdkKey: String,

    val interstitial: Interstitial?,

    @SerializedName("ironsource_percent_interstitial")
    val ironsourcePercentInterstitial: Int,

    @SerializedName("ironsource_percent_native")
    val ironsourcePercentNative: Int,

    @SerializedName("ironsource_percent_reward")
    val ironsourcePercentReward: Int,

    @SerializedName("is_key")
    val isKey: String,

    @SerializedName("native_banner")
    val nativeBanner: NativeBanner?,

    val reward: Reward?,
)
