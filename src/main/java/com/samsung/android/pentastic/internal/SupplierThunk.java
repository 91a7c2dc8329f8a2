/*
 * Function0 whose invoke returns the result of a static CharDirectionality call each time it runs.
 */
package com.samsung.android.pentastic.internal;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class SupplierThunk implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CharDirectionality.a();
    }
}
