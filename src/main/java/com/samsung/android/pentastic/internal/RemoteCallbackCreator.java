/*
 * Parcelable creator that rebuilds RemoteCallback objects by passing the Parcel to
 * RemoteCallback's Parcel constructor, and allocates RemoteCallback arrays of the requested size.
 */
package com.samsung.android.pentastic.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.gtscell.RemoteCallback;

public final class RemoteCallbackCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new RemoteCallback(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new RemoteCallback[size];
    }
}
