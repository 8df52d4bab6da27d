package com.velredex.adhelper.model

import U3.c_2

/**
 * Only the two AppLovin unit strings have defaults, so every other field must be passed when
 * constructing this directly. The interstitial, native banner and reward sections are nullable and
 * may be absent; check before use.
 */
data class AdConfigDto(
    @c_2("admob_percent_interstitial")
    val admobPercentInterstitial: Int,

    @c_2("admob_percent_native")
    val admobPercentNative: Int,

    @c_2("admob_percent_reward")
    val admobPercentReward: Int,

    @c_2("applovin_banner_unit")
    val applovinBannerUnit: String = "",

    @c_2("applovin_interstitial_unit")
    val applovinInterstitialUnit: String = "",

    @c_2("applovin_percent_interstitial")
    val applovinPercentInterstitial: Int,

    @c_2("applovin_percent_native")
    val applovinPercentNative: Int,

    @c_2("applovin_percent_reward")
    val applovinPercentReward: Int,

    @c_2("applovin_reward_unit")
    val applovinRewardUnit: String,

    @c_2("applovin_sdk_key")
    val applovinSdkKey: String,

    val interstitial: Interstitial?,

    @c_2("ironsource_percent_interstitial")
    val ironsourcePercentInterstitial: Int,

    @c_2("ironsource_percent_native")
    val ironsourcePercentNative: Int,

    @c_2("ironsource_percent_reward")
    val ironsourcePercentReward: Int,

    @c_2("is_key")
    val isKey: String,

    @c_2("native_banner")
    val nativeBanner: NativeBanner?,

    val reward: Reward?,
)
