package com.samsung.android.pentastic.internal

/**
 * Sends one log given as its fields; returns 0 on success.
 */
interface Sender {
    fun send(params: Map<String, String?>): Int
}
