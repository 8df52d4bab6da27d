package com.velredex.adhelper.utils

/**
 * Small asks for a 320x50 slot, Big for 300x250.
 */
enum class NativeAdsSize {
    Small,
    Big,
}
