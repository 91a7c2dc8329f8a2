/*
 * Marker interface for binder interfaces that adds nothing to IInterface.
 */
package com.samsung.android.pentastic.internal;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
}
