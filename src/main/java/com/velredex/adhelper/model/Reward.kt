/*
 * Holds reward ad settings nested in AdConfigDto.
 */
package com.velredex.adhelper.model

import com.google.gson.annotations.SerializedName

/**
 * These fields are read from the screen_mode_mapping, request_mode and units keys in the JSON.
 */
data class Reward(
    @SerializedName("screen_mode_mapping")
    val screenModeMapping: MutableMap<String, Int>,

    @SerializedName("request_mode")
    val requestMode: Int,

    val units: MutableList<Unit>,
)
