package com.samsung.android.pentastic.internal

import android.content.Context

/**
 * The analytics request of the application: its context and configuration.
 */
class AnalyticsRequest(@JvmField val context: Context, @JvmField val config: SdkConfig) {
    companion object {
        @JvmStatic
        fun isLogEnabled(request: AnalyticsRequest): Boolean = request.config.enabled
    }
}
