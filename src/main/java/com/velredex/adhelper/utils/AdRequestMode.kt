package com.velredex.adhelper.utils

/**
 * How a screen's units are requested: all at once (the config's 0), or one after another until one
 * loads (the config's 1).
 */
enum class AdRequestMode {
    BatchRequest,
    Waterfall,
}
