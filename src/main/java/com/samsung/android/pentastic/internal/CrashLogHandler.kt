package com.samsung.android.pentastic.internal

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Reports an uncaught exception to the diagnostics agent under the configuration's service id,
 * then hands it on to the handler that was installed before.
 */
class CrashLogHandler(
    private val context: Context,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
    private val configuration: AnalyticsTask?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            if (configuration != null && DiagmonAgentInfo.getAgentState(context) == 2) {
                val report = Bundle()
                report.putString("serviceId", configuration.key as String)
                report.putString("serviceVersion", DiagLog.appVersion(context))
                report.putString("thread", thread.name)
                report.putString("exception", Log.getStackTraceString(throwable))
                context.contentResolver.call(DiagmonAgentInfo.PROVIDER_URI, "event_report", "crash", report)
            }
        } catch (e: Exception) {
            DiagmonSdk.warn("failed to report uncaught exception$e")
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
