/*
 * Adapts a continuation into a dispatched task that always asks to be dispatched. It reports the
 * wrapped continuation as its caller frame for coroutine stack walking.
 */
package com.samsung.android.pentastic.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ContinuationStackFrame(
    @JvmField val continuation: Continuation<Any?>,
    context: CoroutineContext
) : DispatchedTask<Any?>(context, true), CoroutineStackFrame {
    final override fun getCallerFrame(): CoroutineStackFrame? = continuation as? CoroutineStackFrame
    final override fun getStackTraceElement(): StackTraceElement? = null // No support for stack trace elements
    final override fun shouldDispatch(): Boolean = true // Always dispatch

    /**
     * Resumes through the continuation's interceptor with cancellation support, whereas
     * resumeDirect calls resumeWith on the current thread.
     */
    override fun resumeIntercepted(stateMachine: Any?) {
        resumeCancellable(stateToResult(stateMachine), continuation.intercepted())
    }

    override fun resumeDirect(stateMachine: Any?) {
        continuation.resumeWith(stateToResult(stateMachine))
    }
}
