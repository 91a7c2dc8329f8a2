package com.samsung.android.pentastic.internal

import javax.net.ssl.SSLContext

/**
 * The TLS context of the requests to the analytics server.
 */
object SslHolder {
    @JvmField
    val sslContext: SSLContext = SSLContext.getDefault()
}
