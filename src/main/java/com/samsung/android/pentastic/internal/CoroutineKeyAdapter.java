/*
 * Concrete subclass that passes a coroutine context key and a Function1 to
 * AbstractCoroutineContextKey, adding nothing else.
 */
package com.samsung.android.pentastic.internal;

import kotlin.coroutines.AbstractCoroutineContextKey;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class CoroutineKeyAdapter extends AbstractCoroutineContextKey {
    public CoroutineKeyAdapter(CoroutineContext.Key key, Function1 function1) {
        super(key, function1);
    }
}
