package com.samsung.android.pentastic.internal

/**
 * Thrown for a misuse of the analytics code outside user builds.
 */
class DebugException(message: String) : RuntimeException(message)
