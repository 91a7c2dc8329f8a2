/*
 * Lets a coroutine wait in one slot whose state is changed atomically through a field updater. The
 * waiter puts its cancellable continuation in the slot only if the state is still UNDECIDED;
 * otherwise it resumes at once with Unit. The caller gets the suspension marker while waiting,
 * else Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.samsung.android.pentastic.internal

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.probeCoroutineSuspended

class SuspendSlot : CancellableBase() {

    /**
     * AtomicReferenceFieldUpdater requires this field to be volatile; the code reaches it only
     * through STATE_UPDATER.
     */
    @Volatile
    private var _state: Any? = null

    // Parks the continuation in the slot; resumes at once if the slot was not in its waiting state.
    fun suspendUntilResumed(frame: SuspendStateMachine): Any? {
        val resume = CancellableResume(1, frame.intercepted()).apply {
            initCancellability()
        }
        // A failed compare-and-set means the state has already left UNDECIDED, so the continuation
        // is resumed here instead of waiting.
        if (!STATE_UPDATER.compareAndSet(this, UNDECIDED, resume)) {
            resume.resumeWith(Result.success(Unit))
        }
        val result = resume.result
        // The debug probe is called only when the coroutine really suspends.
        if (result === COROUTINE_SUSPENDED) probeCoroutineSuspended(frame)
        return if (result === COROUTINE_SUSPENDED) result else Unit
    }

    companion object {
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<SuspendSlot, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                SuspendSlot::class.java,
                Any::class.java,
                "_state"
            )
    }
}
