package com.samsung.android.pentastic.internal

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

/**
 * Log of the analytics part, and what it reads of the packages: the diagnostics agent's version
 * and the app's own.
 */
object DiagLog {

    private const val TAG = "SamsungAnalytics605069"
    private const val AGENT_PACKAGE = "com.sec.android.diagmonagent"

    // The configuration that setConfiguration made last; it takes over when the current one gives
    // way.
    @JvmField
    var lastConfig: PentasticConfig? = null

    // Debug lines are written only for a debuggable app.
    private var debuggable = false

    @JvmStatic
    fun init(context: Context) {
        debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun debug(message: String) {
        if (debuggable) Log.d(TAG, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) = debug("[$tag] $message")

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun error(source: Class<*>, e: Throwable) {
        Log.e(TAG, "[${source.simpleName}] $e")
    }

    // Version code of the diagnostics agent, 0 when it is not installed.
    @JvmStatic
    fun versionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(AGENT_PACKAGE, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    // Version name of the app itself, "" when it has none.
    @JvmStatic
    fun appVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    // A service registration needs every field that DiagmonConfig.buildConfigToken puts in.
    @JvmStatic
    fun isValidServiceRegistration(bundle: Bundle?): Boolean =
        bundle != null && DiagmonConfig.REGISTRATION_KEYS.all { !TextUtils.isEmpty(bundle.getString(it)) }
}
