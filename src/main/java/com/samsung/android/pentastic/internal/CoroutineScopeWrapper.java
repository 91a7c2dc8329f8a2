/*
 * Wraps a fixed CoroutineContext so it can be used as a CoroutineScope.
 */
package com.samsung.android.pentastic.internal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeWrapper implements CoroutineScope {
    public final CoroutineContext context;

    public CoroutineScopeWrapper(CoroutineContext coroutineContext) {
        this.context = coroutineContext;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final String toString() {
        // Shows the wrapped context, for example CoroutineScope(coroutineContext=X).
        return "CoroutineScope(coroutineContext=" + this.context + ')';
    }
}
