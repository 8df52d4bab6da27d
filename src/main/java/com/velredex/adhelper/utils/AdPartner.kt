package com.velredex.adhelper.utils

/**
 * The ad network that serves a format, picked per format by the config's percentages.
 */
enum class AdPartner {
    Admob,
    Applovin,
    IronSource,
}
