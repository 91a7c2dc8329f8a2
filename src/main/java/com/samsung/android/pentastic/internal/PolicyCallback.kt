package com.samsung.android.pentastic.internal

/**
 * What a policy request reports its answer to.
 */
class PolicyCallback
