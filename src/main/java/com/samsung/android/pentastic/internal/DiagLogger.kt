package com.samsung.android.pentastic.internal

/**
 * A log tag suffix; setAppId makes it name the service.
 */
class DiagLogger(var tag: String = "") {
    fun setAppId(appId: String) {
        tag = "[$appId]"
    }
}
