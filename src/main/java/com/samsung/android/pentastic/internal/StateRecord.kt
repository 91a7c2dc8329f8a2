package com.samsung.android.pentastic.internal

/**
 * Holds the current lock state.
 */
class StateRecord {
    var _state: Any? = null
}
