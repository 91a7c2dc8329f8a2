package com.samsung.android.pentastic.internal

/**
 * Sends one stored agreement (termsKey, in contextHolder's "SATerms"), and logs how it went.
 */
class TermsRequest(@JvmField val contextHolder: AnalyticsLogStore, @JvmField val termsKey: String, timestamp: Long) {

    fun onComplete(success: Boolean) {
        DiagLog.debug("agreement $termsKey sent : $success")
    }

    fun onError(code: String, message: String, detail: String) {
        DiagLog.warn("failed to send agreement $termsKey : $code $message $detail")
    }
}
