package com.samsung.android.pentastic.internal

import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest

/**
 * The analytics preferences file and the digest used for its hashes.
 */
object PrefsHelper {

    // The sender made for a given configuration, reused when the configuration is handed in again.
    var cachedSender: Sender? = null

    @JvmStatic
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE)

    // SHA-256 of the UTF-8 text, in lower-case hex.
    @JvmStatic
    fun digest(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
