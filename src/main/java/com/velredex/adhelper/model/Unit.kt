package com.velredex.adhelper.model

import com.google.gson.annotations.SerializedName

/**
 * One ad unit of the config, served on the screen named by screenId.
 */
data class Unit(
    @SerializedName("screen_id")
    val screenId: String,

    val unit: String,
)
