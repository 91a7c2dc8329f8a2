package com.samsung.android.pentastic.internal

/**
 * Status of a result being collected.
 */
enum class ResultStatus {
    READY,
}
