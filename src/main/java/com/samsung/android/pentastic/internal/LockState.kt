package com.samsung.android.pentastic.internal

/**
 * A lock state, marked by its owner token.
 */
class LockState(@JvmField val owner: Any)
