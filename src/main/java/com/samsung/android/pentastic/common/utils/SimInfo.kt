package com.samsung.android.pentastic.common.utils

/**
 * This class contains the MCC (Mobile Country Code) and MNC (Mobile Network Code).
 */
class SimInfo {
    /**
     * Both codes start null until the caller assigns them.
     */
    var MCC: String? = null // Mobile Country Code

    var MNC: String? = null // Mobile Network Code
}
