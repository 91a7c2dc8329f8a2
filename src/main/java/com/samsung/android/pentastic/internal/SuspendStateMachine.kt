/*
 * Holds the saved locals and result of a suspended call to owner.execute so that the call can be
 * resumed. Each resume stores the result, sets the top bit of label and calls execute again with
 * this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.samsung.android.pentastic.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendStateMachine(
    @JvmField val owner: SuspendRunner,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    @JvmField var runner: SuspendRunner? = null
    @JvmField var scopeState: ScopeState? = null
    @JvmField var slot: SuspendSlot? = null
    @JvmField var frame: ContinuationFrame? = null
    @JvmField var savedValue: Any? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resume rather than a fresh start, while the low bits
        // keep the step; label 1 becomes 0x80000001.
        this.label = this.label or Int.MIN_VALUE
        return owner.execute(null, this)
    }
}
