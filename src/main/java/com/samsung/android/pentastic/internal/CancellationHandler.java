/*
 * Reacts to a job's completion by cancelling the linked resumable continuation with the job's
 * cancellation exception. A reusable continuation may postpone that cancellation instead, and a
 * non-reusable one also has its parent handle released.
 */
package com.samsung.android.pentastic.internal;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

public final class CancellationHandler extends CompletionNode {
    public final CancellableResume continuation;

    public CancellationHandler(CancellableResume cancellableResume) {
        this.continuation = cancellableResume;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // The value is passed on as the cause, but onCancellation takes the exception from the job
        // rather than from this argument.
        onCancellation((Throwable) value);
        return Unit.INSTANCE;
    }

    @Override // com.samsung.android.pentastic.internal.CompletionNode
    public final void onCancellation(Throwable cause) {
        CancellationException exception = this.getJob().getCancellationException();
        CancellableResume cancellableResume = this.continuation;
        if (cancellableResume.isReusable()) {
            if (((DispatchedDelegate) cancellableResume.delegate).postponeCancellation(exception)) {
                return;
            }
        }
        cancellableResume.cancel(exception);
        // A reusable continuation keeps its parent handle, so only a non-reusable one disposes it.
        // Swapping in NoOpHandle means a second call never disposes the real handle again.
        if (cancellableResume.isReusable()) {
            return;
        }
        ResourceHandle handle = cancellableResume.parentHandle;
        if (handle != null) {
            handle.dispose();
            cancellableResume.parentHandle = NoOpHandle.INSTANCE;
        }
    }
}
