package com.velredex.adhelper.model

import U3.c_2

/**
 * Mutable map and list: later edits change this instance's equals and hashCode results.
 */
data class Reward(
    @c_2("screen_mode_mapping")
    val screenModeMapping: MutableMap<String, Int>,

    @c_2("request_mode")
    val requestMode: Int,

    val units: MutableList<Unit>,
)
