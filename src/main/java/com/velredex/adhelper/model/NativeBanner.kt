package com.velredex.adhelper.model

import U3.c_2

/**
 * The map and list are mutable; editing them later changes equality and hash of this instance.
 */
data class NativeBanner(
    @c_2("screen_mode_mapping")
    val screenModeMapping: MutableMap<String, Int>,

    @c_2("enable_persisted")
    val enablePersisted: Boolean,

    @c_2("request_mode")
    val requestMode: Int,

    val units: MutableList<Unit>,
)
