/*
 * Keeps a Context in a singleton and starts the SetAdsID builder chain from it.
 */
package com.velredex.adhelper.core

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep

@SuppressLint("StaticFieldLeak")
object AdHelperConfig {
    /**
     * Reading it before with has run throws.
     */
    lateinit var mContext: Context

    @Keep
    @JvmStatic
    fun with(fContext: Context): SetAdsID {
        mContext = fContext
        return SetAdsID(fContext)
    }

}
