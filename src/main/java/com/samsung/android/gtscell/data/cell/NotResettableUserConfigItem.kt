/*
 * Carries an optional description and link as a UserConfigItem that can be written to a Parcel.
 */
package com.samsung.android.gtscell.data.cell

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellParcelCreator
import com.samsung.android.pentastic.internal.UserConfigItem

data class NotResettableUserConfigItem(
    val description: String?,
    val link: String?
) : UserConfigItem(), Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Both strings may be null and are written description first, so a reader must take them in
     * that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotResettableUserConfigItem> = CellParcelCreator(17)
    }
}
