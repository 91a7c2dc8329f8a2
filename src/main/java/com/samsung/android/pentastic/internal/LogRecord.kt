package com.samsung.android.pentastic.internal

/**
 * One log for the agent's log service: what it reports, when, and its text.
 */
class LogRecord(val payload: Any?, val timestamp: Long, val message: String)
