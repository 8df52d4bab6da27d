/*
 * Holds interstitial settings nested in AdConfigDto.
 */
package com.velredex.adhelper.model

import com.google.gson.annotations.SerializedName

/**
 * Both the screenModeMapping map and the units list can be changed after parsing.
 */
data class Interstitial(

    @SerializedName("screen_mode_mapping")
    val screenModeMapping: MutableMap<String, Int>,

    @SerializedName("request_mode")
    val requestMode: Int,

    val units: MutableList<Unit>,
)
