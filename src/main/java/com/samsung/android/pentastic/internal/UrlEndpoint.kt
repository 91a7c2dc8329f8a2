package com.samsung.android.pentastic.internal

/**
 * Addresses of the analytics server; address() gives it.
 */
enum class UrlEndpoint(private val url: String) {
    DATA_DELETE("https://YOUR_ANALYTICS_SERVER/data/delete");

    fun address(): String = url
}
