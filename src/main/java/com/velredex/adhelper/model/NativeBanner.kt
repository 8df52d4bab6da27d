/*
 * Holds native banner settings nested in AdConfigDto.
 */
package com.velredex.adhelper.model

import com.google.gson.annotations.SerializedName

/**
 * It has the same fields as Interstitial and Reward, plus enablePersisted, which is read from the
 * enable_persisted key.
 */
data class NativeBanner(
    @SerializedName("screen_mode_mapping")
    val screenModeMapping: MutableMap<String, Int>,

    @SerializedName("enable_persisted")
    val enablePersisted: Boolean,

    @SerializedName("request_mode")
    val requestMode: Int,

    val units: MutableList<Unit>,
)
