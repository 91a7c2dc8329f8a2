package com.samsung.android.pentastic.internal

/**
 * Addresses of the analytics server; a() gives the address.
 */
enum class UrlEndpoint(private val url: String) {
    DATA_DELETE("https://YOUR_ANALYTICS_SERVER/data/delete");

    fun a(): String = url
}
