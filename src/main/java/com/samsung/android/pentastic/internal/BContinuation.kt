/*
 * Continuation for a suspending call of SuspendingSettingsHandler: on resumption it stores the
 * result, flags resumeState and re-enters the owner's resume with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.samsung.android.pentastic.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

final class BContinuation(
    private val owner: SuspendingSettingsHandler,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var result: Result<Any?>? = null
    var state: CoroutineState? = null
    var resumeState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit while leaving the lower bits intact.
        this.resumeState = this.resumeState or Integer.MIN_VALUE
        return owner.resume(null, this)
    }
}
