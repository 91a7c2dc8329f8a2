/*
 * Carries an optional description as a UserConfigItem that can be written to a Parcel.
 */
package com.samsung.android.gtscell.data.cell

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellParcelCreator
import com.samsung.android.pentastic.internal.UserConfigItem

data class ResettableUserConfigItem(
    val description: String?
) : UserConfigItem(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResettableUserConfigItem> = CellParcelCreator(18)
    }
}
