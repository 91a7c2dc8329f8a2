package com.samsung.android.gtscell.data.result

import android.app.PendingIntent
import android.os.Parcel
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.WarningCode
import com.samsung.android.pentastic.internal.WarningResultCreator

data class `GtsItemResult$Warning` @JvmOverloads constructor(
    override val itemKey: String,
    val reason: WarningCode,
    val message: String? = null,
    var pendingIntent: PendingIntent? = null
) : CellItemResult() {

    override fun describeContents() = 0

    /**
     * Field order must match the Parcel constructor: key, reason name, message, then a flag and
     * the optional PendingIntent.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemKey)
        dest.writeString(reason.name)
        dest.writeString(message)
        // The flag is 1 when a PendingIntent follows and 0 when nothing follows.
        if (pendingIntent != null) {
            dest.writeInt(1)
            pendingIntent!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun toString(): String {
        return "Warning(itemKey=$itemKey, reason=$reason, message=$message, pendingIntent=$pendingIntent)"
    }

    companion object {
        @JvmField
        val CREATOR = WarningResultCreator()

        private fun Parcel.readItemKey(): String {
            // A null key in the parcel throws NullPointerException.
            return readString()!!
        }

        // Unknown or missing reason names fall back to UNKNOWN
        private fun Parcel.readReason(): WarningCode {
            val reasonName = readString()
            return reasonName?.let {
                try {
                    WarningCode.valueOf(reasonName)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: WarningCode.UNKNOWN
        }
    }

    /**
     * Arguments are evaluated in the order written, so this is the read order and must mirror
     * writeToParcel.
     */
    constructor(source: Parcel) : this(
        itemKey = source.readItemKey(),
        reason = source.readReason(),
        message = source.readString(),
        pendingIntent = if (source.readInt() != 0) PendingIntent.CREATOR.createFromParcel(source) else null
    )
}
