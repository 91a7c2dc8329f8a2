package com.samsung.android.gtscell.data.result

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.GtsParcelCreator

data class `GtsItemResult$Info` constructor(
    override val itemKey: String,
    val message: String?,
    var pendingIntent: PendingIntent? = null
) : CellItemResult() {

    override fun describeContents() = 0

    /**
     * Same layout as Error without the reason: key, nullable message, then a 1/0 flag with the
     * PendingIntent written only after 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemKey)
        dest.writeString(message)
        if (pendingIntent != null) {
            dest.writeInt(1)
            pendingIntent!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun toString(): String {
        return "Info(itemKey=$itemKey, message=$message, pendingIntent=$pendingIntent)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(9)
    }

}
