package com.samsung.android.pentastic.internal

import android.app.Application

/**
 * The analytics setup of the process. Made with an application and a configuration, it picks the
 * way logs go out (0: kept in the app, 2: an older agent, 3: the agent's log provider), and starts
 * the first task that sends what is due.
 */
class PentasticConfig(application: Application?, sdkConfig: SdkConfig?) {

    @JvmField
    var request: AnalyticsRequest? = null

    init {
        if (application != null && sdkConfig != null) {
            DiagmonSdk.senderType = when {
                DiagLog.versionCode(application) == 0 -> 0
                DiagmonSdk.isOlderVersion(application) -> 2
                else -> 3
            }
            val analyticsRequest = AnalyticsRequest(application, sdkConfig)
            request = analyticsRequest
            ClientUtils.execute(AnalyticsTask(analyticsRequest, sdkConfig, application))
        }
    }

    companion object {
        @JvmField
        var instance: PentasticConfig? = null
    }
}
