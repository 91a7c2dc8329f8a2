/*
 * Abstract base that joins Android's Binder with the RemoteInterface marker.
 */
package com.samsung.android.pentastic.internal;

import android.os.Binder;

public abstract class StubBinder extends Binder implements RemoteInterface {
    public static final int DEFAULT_TRANSACTION = 0;

    public StubBinder() {
    }
}
