package com.samsung.android.pentastic.internal

/**
 * The analytics configuration that the app hands to setConfiguration.
 */
class SdkConfig {
    // Log mode as the app sets it; -1 is the default.
    @JvmField
    var mode = -1

    // When true, the setting log goes out as soon as the status set is registered.
    @JvmField
    var enabled = false

    // The user's agreement to send logs; the app records none, so it is not given.
    var agreement = Agreement { false }

    var accountType = 0

    fun interface Agreement {
        fun isAgreed(): Boolean
    }
}
