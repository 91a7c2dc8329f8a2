package com.samsung.android.pentastic.internal

/**
 * One row of the log table; type 1 is a device log, 2 a ui log.
 */
class LogEntry {
    @JvmField
    var id: String? = null
    @JvmField
    var data: String? = null
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var type: Int = 0
}
