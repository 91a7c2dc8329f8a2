package com.samsung.android.gtscell.data.result

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.GtsParcelCreator

data class `GtsItemResult$Ignore` constructor(
    override val itemKey: String,
    val message: String? = null
) : CellItemResult() {

    override fun describeContents() = 0

    /**
     * Only the key and the nullable message are written, in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemKey)
        dest.writeString(message)
    }

    override fun toString(): String {
        return "Ignore(itemKey=$itemKey, message=$message)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(8)
    }

}
