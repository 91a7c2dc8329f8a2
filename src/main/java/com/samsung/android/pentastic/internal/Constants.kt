package com.samsung.android.pentastic.internal

/**
 * Values of the analytics service.
 */
object Constants {
    // Salt of the request hashes, given with the tracking id.
    const val HASH_SALT = "YOUR_HASH_SALT"
}
