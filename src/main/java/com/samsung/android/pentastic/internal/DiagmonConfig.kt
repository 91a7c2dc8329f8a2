package com.samsung.android.pentastic.internal

import android.content.Context
import android.os.Bundle

/**
 * The diagnostics configuration of this process.
 */
object DiagmonConfig {

    // 1: nothing configured yet, 2: the default configuration, 3: a custom configuration.
    var currentConfigType = 1

    var configuration: AnalyticsTask? = null

    // The service registration built from configuration.
    var configToken: Bundle? = null

    var isUncaughtEnabled = false

    var previousHandler: Thread.UncaughtExceptionHandler? = null

    val REGISTRATION_KEYS = arrayOf("serviceId", "serviceVersion", "pkgName")

    // The service registration for the agent: service id, app version and package.
    fun buildConfigToken(configuration: AnalyticsTask?): Bundle {
        val context = configuration!!.cipher as Context
        return Bundle().apply {
            putString("serviceId", configuration.key as String)
            putString("serviceVersion", DiagLog.appVersion(context))
            putString("pkgName", context.packageName)
        }
    }
}
