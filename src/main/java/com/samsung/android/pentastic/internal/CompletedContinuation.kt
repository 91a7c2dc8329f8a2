/*
 * Holds a result together with an optional cancel handler, cancellation callback, resume value and
 * cause, each defaulting to null.
 */
package com.samsung.android.pentastic.internal

data class CompletedContinuation(
    val result: Any?,
    val cancelHandler: CancelHandler? = null,
    val onCancellation: ((cause: Throwable) -> Unit)? = null,
    val idempotentResume: Any? = null,
    val cancelCause: Throwable? = null
)
