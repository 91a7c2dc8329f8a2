package com.samsung.android.pentastic.internal

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * The diagnostics agent as the app sees it: its provider and the state it is in.
 */
object DiagmonAgentInfo {

    const val tag = "DIAGMON_SDK"

    @JvmField
    val PROVIDER_URI: Uri = Uri.parse("content://com.sec.android.log.diagmonagent/")

    // Agents below this version predate service registration.
    private const val REGISTRATION_VERSION = 600000000

    /**
     * 0: the agent is not installed, 1: it is older than service registration, 2: it takes
     * registrations.
     */
    @JvmStatic
    fun getAgentState(context: Context): Int {
        val version = DiagLog.versionCode(context)
        return if (version == 0) 0 else if (version < REGISTRATION_VERSION) 1 else 2
    }

    // The agent answers register_service with its result under "result".
    @JvmStatic
    fun parseRegistrationResult(result: Bundle?) {
        val answer = result?.getString("result")
        if (answer == "success") {
            DiagmonSdk.info("Service registration succeeded")
        } else {
            DiagmonSdk.warn("Service registration failed : $answer")
        }
    }
}
