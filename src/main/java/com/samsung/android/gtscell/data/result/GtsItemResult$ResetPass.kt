package com.samsung.android.gtscell.data.result

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.GtsParcelCreator

/**
 *
 * Cell check reset passed
 */
object `GtsItemResult$ResetPass` : CellItemResult() {

    /**
     * Shares the fixed "reset" key with ResetError.
     */
    override val itemKey: String = "reset"


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The object has no state, so a constant 1 is the only payload.
        dest.writeInt(1)
    }


    @JvmField
    val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(12)

}
