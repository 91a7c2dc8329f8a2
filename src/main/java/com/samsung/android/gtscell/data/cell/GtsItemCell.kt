/*
 * Describes a cell of items with its category, configuration, provider info and optional override
 * expressions, and flattens it into an Android Parcel. Fields are written in a fixed order, ending
 * with private category and version, so any reader must consume them in exactly that order.
 */
package com.samsung.android.gtscell.data.cell

import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.gtscell.data.GtsCellProviderInfo
import com.samsung.android.gtscell.data.GtsConfiguration
import com.samsung.android.gtscell.data.GtsExpressionRaw
import com.samsung.android.gtscell.data.GtsItem
import com.samsung.android.pentastic.internal.CellParcelCreator
import com.samsung.android.pentastic.internal.JsonKey

data class GtsItemCell(
    @JsonKey("category") val category: String?,
    @JsonKey("config") val configuration: GtsConfiguration,
    @JsonKey("gts_provider_info") val providerInfo: GtsCellProviderInfo,
    @JsonKey("items") val items: List<GtsItem>,
    @JsonKey("override_expressions") val overrideExpressions: List<GtsExpressionRaw>?,
    @JsonKey("private_category") val privateCategory: String?,
    @JsonKey("version") val version: Int = VERSION
) : Parcelable {

    val itemCount: Int get() = items.size

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        configuration.writeToParcel(dest, 0)
        providerInfo.writeToParcel(dest, 0)
        // The item count is written first so a reader knows how many items follow; an empty list
        // writes just 0.
        dest.writeInt(items.size)
        items.forEach { it.writeToParcel(dest, 0) }
        // Presence flag precedes the optional list
        if (overrideExpressions != null) {
            dest.writeInt(1)
            dest.writeInt(overrideExpressions.size)
            overrideExpressions.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(privateCategory)
        dest.writeInt(version)
    }

    companion object {
        private const val VERSION = 1

        @JvmField
        val CREATOR: Parcelable.Creator<GtsItemCell> = CellParcelCreator(7)
    }
}
