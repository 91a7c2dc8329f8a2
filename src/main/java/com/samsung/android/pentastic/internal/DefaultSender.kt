package com.samsung.android.pentastic.internal

import android.content.Context

/**
 * Sender without the agent: keeps each log in the app's own log table; nothing here sends it on
 * to a server.
 */
class DefaultSender(private val context: Context, sdkConfig: SdkConfig?) : Sender {
    override fun send(params: Map<String, String?>): Int {
        val entry = LogEntry()
        entry.timestamp = params["ts"]?.toLong() ?: System.currentTimeMillis()
        entry.data = DiagmonSdk.encodeParams(params, 1)
        entry.type = 2
        AnalyticsLogStore(context).insertLog(entry)
        return 0
    }
}
