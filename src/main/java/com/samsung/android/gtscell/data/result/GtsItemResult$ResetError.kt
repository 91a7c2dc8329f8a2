package com.samsung.android.gtscell.data.result

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.CellItemResult
import com.samsung.android.pentastic.internal.ErrorCode
import com.samsung.android.pentastic.internal.GtsParcelCreator

/**
 *
 * Cell check target reset error
 *
 * @property reason check error code [ErrorCode]
 * @property message check error message [String]. if it exists.
 */
data class `GtsItemResult$ResetError` @JvmOverloads constructor(
    val reason: ErrorCode,
    val message: String = ""
) : CellItemResult() {

    /**
     * The key is fixed and outside the primary constructor, so data class equality and copy ignore
     * it.
     */
    override val itemKey: String = "reset"


    override fun describeContents() = 0

    /**
     * No key is written; the reason goes by enum name, and message is never null because it
     * defaults to empty.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reason.name)
        dest.writeString(message)
    }

    override fun toString(): String {
        return "ResetError(reason=$reason, message=$message)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(11)
    }

}
