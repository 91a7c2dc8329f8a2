package com.samsung.android.gtscell.data.result

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.GtsParcelCreator

/**
 * Item check passed
 *
 * @property itemKey item key
 */
data class `GtsItemResult$Pass` constructor(override val itemKey: String) : CellItemResult() {

    override fun describeContents() = 0

    /**
     * Only the key is written, so the parcel form carries nothing else about a passed item.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemKey)
    }

    override fun toString(): String {
        return "Pass(itemKey=$itemKey)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(10)
    }

}
