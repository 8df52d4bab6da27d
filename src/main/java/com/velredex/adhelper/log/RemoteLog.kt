/*
 * Holds one log entry; addLog writes only its tag and message.
 */
package com.velredex.adhelper.log

data class RemoteLog(
    val id: Int = 0,

    val  tag: String,

    val logLevel: Int,

    val message: String,

    val timestamp: String,
)
