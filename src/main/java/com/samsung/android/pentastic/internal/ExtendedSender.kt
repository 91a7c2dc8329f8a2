package com.samsung.android.pentastic.internal

import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Sender through the diagnostics agent: each log is inserted into the agent's log provider, which
 * answers with its result in the last path segment.
 */
class ExtendedSender(private val context: Context, private val sdkConfig: SdkConfig?) : Sender {
    override fun send(params: Map<String, String?>): Int {
        val values = ContentValues()
        values.put("tcType", 0)
        values.put("tid", "YOUR_TRACKING_ID")
        values.put("logType", "uix")
        values.put("timeStamp", params["ts"])
        values.put("agree", if (sdkConfig?.agreement?.isAgreed() == true) 1 else 0)
        values.put("body", DiagmonSdk.encodeParams(params, 1))
        val uri = context.contentResolver.insert(Uri.parse("content://com.sec.android.log.diagmonagent.sa/log"), values)
        return uri?.lastPathSegment?.toInt() ?: -1
    }
}
