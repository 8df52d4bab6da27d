package com.velredex.adhelper.model

import U3.c_2

/**
 * The map and list are mutable, so changing them alters this instance's equals and hashCode.
 */
data class Interstitial(

    @c_2("screen_mode_mapping")
    val screenModeMapping: MutableMap<String, Int>,

    @c_2("request_mode")
    val requestMode: Int,

    val units: MutableList<Unit>,
)
