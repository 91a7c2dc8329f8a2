package com.samsung.android.gtscell.data.result

import android.app.PendingIntent
import android.os.Parcel
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.ErrorCode
import com.samsung.android.pentastic.internal.ErrorResultCreator

data class `GtsItemResult$Error` @JvmOverloads constructor(
    override val itemKey: String,
    val reason: ErrorCode,
    val message: String? = null,
    var pendingIntent: PendingIntent? = null
) : CellItemResult() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match the Parcel constructor below: key, reason name, message, then a flag
     * and the optional PendingIntent.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemKey)
        dest.writeString(reason.name)
        dest.writeString(message)
        // The flag is 1 when a PendingIntent follows and 0 when nothing follows, so the reader
        // only calls createFromParcel after a nonzero flag.
        if (pendingIntent != null) {
            dest.writeInt(1)
            pendingIntent!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun toString(): String {
        return "Error(itemKey=$itemKey, reason=$reason, message=$message, pendingIntent=$pendingIntent)"
    }

    companion object {
        @JvmField
        val CREATOR = ErrorResultCreator()

        private fun Parcel.readItemKey(): String {
            // A null key in the parcel throws NullPointerException instead of producing a result.
            return readString()!!
        }

        // Unknown or missing reason names fall back to UNKNOWN
        private fun Parcel.readReason(): ErrorCode {
            val reasonName = readString()
            return reasonName?.let {
                try {
                    ErrorCode.valueOf(reasonName)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: ErrorCode.UNKNOWN
        }
    }

    /**
     * Named arguments are evaluated in the order written here, so this order is the read order and
     * must match writeToParcel.
     */
    constructor(source: Parcel) : this(
        itemKey = source.readItemKey(),
        reason = source.readReason(),
        message = source.readString(),
        pendingIntent = if (source.readInt() != 0) PendingIntent.CREATOR.createFromParcel(source) else null
    )

}
