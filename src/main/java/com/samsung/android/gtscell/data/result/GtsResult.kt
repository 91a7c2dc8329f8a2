/*
 * Carries a result status and per-item results across a Parcel, written as the status enum's name,
 * then the item count, then each item as a Parcelable.
 */
package com.samsung.android.gtscell.data.result

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.GtsParcelCreator
import com.samsung.android.pentastic.internal.ResultStatus

class GtsResult(val state: ResultStatus, val itemResults: Array<GtsItemResult>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(state.name)
        val size = itemResults.size
        dest.writeInt(size)
        // Items follow the count in array order, so a reader must take the count first to know how
        // many to read.
        for (i in 0 until size) {
            dest.writeParcelable(itemResults[i], flags)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(13)
    }

}
