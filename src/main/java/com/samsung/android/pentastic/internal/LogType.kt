package com.samsung.android.pentastic.internal

/**
 * The tag under which the log table stores a log type.
 */
object LogType {
    @JvmStatic
    fun toTag(type: Int): String = if (type == 1) "dvc" else "uix"
}
