/*
 * Copies the air command settings between preferences and a JSON object, in both directions with
 * matching fixed keys. Both toJson and fromJson build a fresh MetadataContainer, load all
 * application metadata into it and keep it in metadataContainer. They then move four fixed keys,
 * plus a dim amount and a blur amount for each metadata entry in list 0. A key is copied only when
 * it exists at the source, so absent keys leave the destination untouched. Per-entry float amounts
 * are stored in JSON as ten times their value, truncated to an integer.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.utils.BackgroundSettingUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.data.MetadataContainer
import org.json.JSONObject

class AirCommandSettingSerializer : JsonSettingsProvider {
    /**
     * Replaced on every toJson or fromJson call and read back right after loading, so it carries
     * nothing from one call to the next.
     */
    @JvmField
    var metadataContainer: MetadataContainer? = null

    override fun getKey(): String {
        return "AirCommandSetting"
    }

    override fun toJson(context: Context): JSONObject {
        val jSONObject = JSONObject()
        val applicationContext = context.applicationContext
        val metadataContainer = MetadataContainer(applicationContext)
        this.metadataContainer = metadataContainer
        // Must run before getDataList below so that the list read there is populated.
        metadataContainer.loadAllApplicationMetaData()
        if (PreferenceUtils.contains(context, "air_command")) {
            // The default 0 is never returned here, because the key's presence was checked first.
            jSONObject.put("air_command", PreferenceUtils.readInteger(context, "air_command", 0))
        }
        if (PreferenceUtils.contains(context, "air_command_background")) {
            jSONObject.put("air_command_background", PreferenceUtils.readBoolean(context, "air_command_background", false))
        }
        if (PreferenceUtils.contains(context, "air_command_brightness")) {
            jSONObject.put("air_command_brightness", PreferenceUtils.readInteger(context, "air_command_brightness", 0))
        }
        if (PreferenceUtils.contains(context, "air_command_blur")) {
            jSONObject.put("air_command_blur", PreferenceUtils.readInteger(context, "air_command_blur", 0))
        }
        val metadataContainer2 = this.metadataContainer!!
        // Throws if list 0 is null; an empty list simply skips the per-entry amounts.
        val dataList = metadataContainer2.getDataList(0)!!
        for (metadata: Metadata in dataList) {
            val uniqueKey = BackgroundSettingUtils.getUniqueKey(metadata)
            // The preference is looked up under the key plus suffix, while the JSON key it is
            // saved under comes from DimensionUtils.buildKey.
            if (PreferenceUtils.contains(context, uniqueKey + "dim_amount")) {
                val readFloat = PreferenceUtils.readFloat(context, uniqueKey + "dim_amount", 0.0f)
                // Multiplied by ten and truncated toward zero: 0.35 becomes 3.5 and then 3, so any
                // precision finer than a tenth is lost.
                jSONObject.put(DimensionUtils.buildKey(uniqueKey, "dim_amount"), (readFloat * 10).toInt())
            }
            if (PreferenceUtils.contains(context, uniqueKey + "blur_amount")) {
                val readFloat2 = PreferenceUtils.readFloat(context, uniqueKey + "blur_amount", 0.0f)
                jSONObject.put(DimensionUtils.buildKey(uniqueKey, "blur_amount"), (readFloat2 * 10).toInt())
            }
        }
        return jSONObject
    }

    override fun fromJson(context: Context, jsonObject: JSONObject) {
        val applicationContext = context.applicationContext
        val metadataContainer = MetadataContainer(applicationContext)
        this.metadataContainer = metadataContainer
        metadataContainer.loadAllApplicationMetaData()
        // Each fixed key is written only if the JSON holds it; missing keys keep their stored
        // preference value.
        if (JsonUtils.contains(jsonObject, "air_command")) {
            PreferenceUtils.writeInteger(context, "air_command", JsonUtils.getInt(
                    jsonObject, "air_command", 0))
        }
        if (JsonUtils.contains(jsonObject, "air_command_background")) {
            PreferenceUtils.writeBoolean(context, "air_command_background", JsonUtils.getBoolean(
                    jsonObject, "air_command_background"))
        }
        if (JsonUtils.contains(jsonObject, "air_command_brightness")) {
            PreferenceUtils.writeInteger(context, "air_command_brightness", JsonUtils.getInt(
                    jsonObject, "air_command_brightness", 0))
        }
        if (JsonUtils.contains(jsonObject, "air_command_blur")) {
            PreferenceUtils.writeInteger(context, "air_command_blur", JsonUtils.getInt(
                    jsonObject, "air_command_blur", 0))
        }
        val metadataContainer2 = this.metadataContainer!!
        val dataList = metadataContainer2.getDataList(0)!!
        for (metadata: Metadata in dataList) {
            val uniqueKey = BackgroundSettingUtils.getUniqueKey(metadata)
            if (JsonUtils.contains(jsonObject, uniqueKey + "dim_amount")) {
                // Reverses the toJson scaling: 3 becomes 0.3, so a 0.35 saved earlier comes back
                // as 0.3.
                val dimAmount = JsonUtils.getInt(jsonObject, uniqueKey + "dim_amount", 0)
                PreferenceUtils.writeFloat(context,
                        DimensionUtils.buildKey(uniqueKey, "dim_amount"),
                        dimAmount.toFloat() / 10)
            }
            if (JsonUtils.contains(jsonObject, uniqueKey + "blur_amount")) {
                val blurAmount = JsonUtils.getInt(jsonObject, uniqueKey + "blur_amount", 0)
                PreferenceUtils.writeFloat(context,
                        DimensionUtils.buildKey(uniqueKey, "blur_amount"),
                        blurAmount.toFloat() / 10)
            }
        }
    }
}
