/*
 * Reads device identifiers: the CSC sales code, through reflection on android.os.SystemProperties,
 * and the SIM operator's MCC and MNC. isKoreanUse combines them with the default locale.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import java.util.Locale

class DeviceUtil constructor(private val mContext: Context) {
    /**
     * Any reflection failure leaves "FAIL"; an empty property becomes "NONE".
     */
    fun getCSC(): String {
        var cscCode = "FAIL"
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            cscCode = get.invoke(c, "ro.csc.sales_code") as String
        } catch (e: Exception) {
        }

        if (cscCode.isEmpty()) {
            cscCode = "NONE"
        }

        Log.v(TAG, "CSC - $cscCode")

        return cscCode
    }

    fun getSimInfo(): SimInfo {
        var mcc = ""
        var mnc = ""
        val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val networkOperator = telephonyManager.simOperator
        // For example, operator "45005" gives MCC "450" and MNC "05". Three characters or fewer
        // leave both empty.
        if (networkOperator != null && networkOperator.length > 3) {
            mcc = networkOperator.substring(0, 3)
            mnc = networkOperator.substring(3)
        }

        val simInfo = SimInfo()
        simInfo.MCC = mcc
        simInfo.MNC = mnc

        Log.v(TAG, "MCC - $mcc")
        Log.v(TAG, "MNC - $mnc")

        return simInfo
    }
    /**
     * Checks run in order and stop at the first hit: a Korean locale language, then a SIM MCC
     * equal to KOREA_MCC, then one of the listed CSC codes.
     */
    fun isKoreanUse(): Boolean {
        if (Locale.getDefault().getLanguage() == Locale.KOREA.getLanguage()) {
            return true
        }
        if (getSimInfo().MCC == KOREA_MCC) {
            return true
        }
        val cscCode: String = getCSC()
        when (cscCode) {
            "LUC", "KTC", "SKT", "KOO" -> return true
        }

        return false
    }

    companion object {
        private const val TAG = "DeviceUtil"

        const val KOREA_MCC = "450"
        const val CHINA_MCC = "460"

    }

}
