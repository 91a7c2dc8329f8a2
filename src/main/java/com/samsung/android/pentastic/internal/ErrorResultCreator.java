package com.samsung.android.pentastic.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.gtscell.data.result.GtsItemResult;

/**
 * Recreates GtsItemResult.Error instances from a Parcel. newArray returns an array of the given
 * size with every slot null.
 */
public final class ErrorResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new GtsItemResult.Error(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GtsItemResult.Error[size];
    }
}
