/*
 * Models the outcome of checking one item of a cell as one of seven sealed kinds, each of which
 * can cross process boundaries as a Parcelable. Each kind writes its fields to a Parcel in a fixed
 * order, and the CREATOR of that kind must read them back in the same order. Error and Warning
 * also carry a Parcel constructor that mirrors their own writeToParcel. ResetError and ResetPass
 * fix itemKey to "reset" and never write it, so the kind alone tells a reader which item they
 * concern.
 */
package com.samsung.android.gtscell.data.result

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.pentastic.internal.ErrorCode
import com.samsung.android.pentastic.internal.ErrorResultCreator
import com.samsung.android.pentastic.internal.GtsParcelCreator
import com.samsung.android.pentastic.internal.WarningCode
import com.samsung.android.pentastic.internal.WarningResultCreator

/**
 * The result of checking one item of a cell; each kind is a nested class.
 */
sealed class GtsItemResult : Parcelable {
    /**
     * Identifies the checked item; every kind except the two reset kinds takes it from the caller
     * and writes it first to the parcel.
     */
    abstract val itemKey: String

    data class Error @JvmOverloads constructor(
        override val itemKey: String,
        val reason: ErrorCode,
        val message: String? = null,
        var pendingIntent: PendingIntent? = null
    ) : GtsItemResult() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout is itemKey, reason name, message, then an int flag and the PendingIntent only
         * when the flag is 1; the Parcel constructor below reads exactly this sequence, so both
         * must change together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(itemKey)
            // The enum is written by name rather than ordinal, so reading maps it back with
            // valueOf and tolerates a renamed or dropped constant by falling back.
            dest.writeString(reason.name)
            dest.writeString(message)
            // The flag lets the reader know whether PendingIntent data follows; without it a null
            // intent would leave nothing to distinguish the two cases.
            if (pendingIntent != null) {
                dest.writeInt(1)
                // pendingIntent is a var, so Kotlin cannot smart-cast it after the null check and
                // the value is asserted non-null here.
                pendingIntent!!.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        override fun toString(): String {
            return "Error(itemKey=$itemKey, reason=$reason, message=$message, pendingIntent=$pendingIntent)"
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a plain static field, which is where the Parcelable
             * machinery looks it up.
             */
            @JvmField
            val CREATOR = ErrorResultCreator()

            /**
             * Throws NullPointerException if the parcel holds a null string at this position,
             * since itemKey is non-null.
             */
            private fun Parcel.readItemKey(): String {
                return readString()!!
            }

            // Unknown or missing reason names fall back to UNKNOWN
            private fun Parcel.readReason(): ErrorCode {
                val reasonName = readString()
                // The catch yields null, so the elvis below covers both cases: a name such as
                // "FOO" that ErrorCode lacks and a null string both become UNKNOWN.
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
         * Kotlin evaluates named arguments in the order written here, which keeps the reads in the
         * same sequence as writeToParcel.
         */
        constructor(source: Parcel) : this(
            itemKey = source.readItemKey(),
            reason = source.readReason(),
            message = source.readString(),
            pendingIntent = if (source.readInt() != 0) PendingIntent.CREATOR.createFromParcel(source) else null
        )

    }

    data class Ignore constructor(
        override val itemKey: String,
        val message: String? = null
    ) : GtsItemResult() {

        override fun describeContents() = 0

        /**
         * Writes itemKey then message with no flag, since Ignore holds no PendingIntent.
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

    data class Info constructor(
        override val itemKey: String,
        val message: String?,
        var pendingIntent: PendingIntent? = null
    ) : GtsItemResult() {

        override fun describeContents() = 0

        /**
         * Same layout as Error minus the reason: itemKey, message, then the int flag and optional
         * PendingIntent.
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

    /**
     * Item check passed
     *
     * @property itemKey item key
     */
    data class Pass constructor(override val itemKey: String) : GtsItemResult() {

        override fun describeContents() = 0

        /**
         * Only the key is written, as Pass carries nothing else.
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

    /**
     *
     * Cell check target reset error
     *
     * @property reason check error code [ErrorCode]
     * @property message check error message [String]. if it exists.
     */
    data class ResetError @JvmOverloads constructor(
        val reason: ErrorCode,
        val message: String = ""
    ) : GtsItemResult() {

        /**
         * Fixed rather than passed in, and absent from the parcel, so a reader rebuilds it from
         * the kind alone.
         */
        override val itemKey: String = "reset"


        override fun describeContents() = 0

        /**
         * Writes no itemKey; message defaults to "" rather than null, so the written string is
         * non-null unless a caller from Java passes null.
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

    /**
     *
     * Cell check reset passed
     */
    object ResetPass : GtsItemResult() {

        override val itemKey: String = "reset"


        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes only the int 1; the object holds no fields, so there is nothing else to restore.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }


        @JvmField
        val CREATOR: Parcelable.Creator<*> = GtsParcelCreator(12)

    }

    data class Warning @JvmOverloads constructor(
        override val itemKey: String,
        val reason: WarningCode,
        val message: String? = null,
        var pendingIntent: PendingIntent? = null
    ) : GtsItemResult() {

        override fun describeContents() = 0

        /**
         * Same layout as Error, with the reason drawn from WarningCode; the Parcel constructor
         * below reads it back in this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(itemKey)
            dest.writeString(reason.name)
            dest.writeString(message)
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
         * Reads in the order of writeToParcel above; an unreadable reason name becomes
         * WarningCode.UNKNOWN.
         */
        constructor(source: Parcel) : this(
            itemKey = source.readItemKey(),
            reason = source.readReason(),
            message = source.readString(),
            pendingIntent = if (source.readInt() != 0) PendingIntent.CREATOR.createFromParcel(source) else null
        )
    }
}
