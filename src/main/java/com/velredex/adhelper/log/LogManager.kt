/*
 * Sends each RemoteLog to Android logcat, using its logLevel to choose verbose or error output.
 */
package com.velredex.adhelper.log

import android.util.Log

object LogManager {
    const val LOG_LEVEL_VERBOSE = 0
    const val LOG_LEVEL_ERROR = 1


    @Synchronized
    fun addLog(remoteLog: RemoteLog) {
        // Any other level writes nothing.
        when (remoteLog.logLevel) {
            LOG_LEVEL_VERBOSE ->  Log.v(remoteLog.tag, remoteLog.message)
            LOG_LEVEL_ERROR ->  Log.e(remoteLog.tag, remoteLog.message)
        }


    }
}
