/*
 * Converts the pointer preferences to and from a JSONObject filed under "PointerSetting". toJson
 * reads them into JSON and fromJson writes them back, so the key names must match in both methods.
 * Each direction copies only the keys present on its source side.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import org.json.JSONObject

class PointerSettingJsonCodec : JsonSettingsProvider {
    override fun getKey(): String = "PointerSetting"

    /**
     * A preference that was never stored is left out of the JSON, so a later fromJson skips it and
     * does not write a default.
     */
    override fun toJson(context: Context): JSONObject {
        val json = JSONObject()

        if (PreferenceUtils.contains(context, "pointer")) {
            json.put("pointer", PreferenceUtils.readInteger(context, "pointer", 0))
        }

        if (PreferenceUtils.contains(context, "pointer_scale")) {
            json.put("pointer_scale", PreferenceUtils.readInteger(context, "pointer_scale", 2))
        }

        if (PreferenceUtils.contains(context, "custom_pointer_mark")) {
            json.put("custom_pointer_mark", PreferenceUtils.readBoolean(context, "custom_pointer_mark", false))
        }

        return json
    }

    /**
     * Keys missing from jsonObject leave their current preference value unchanged.
     */
    override fun fromJson(context: Context, jsonObject: JSONObject) {
        if (JsonUtils.contains(jsonObject, "pointer")) {
            PreferenceUtils.writeInteger(context, "pointer", JsonUtils.getInt(jsonObject, "pointer", 0))
        }

        if (JsonUtils.contains(jsonObject, "pointer_scale")) {
            PreferenceUtils.writeInteger(context, "pointer_scale", JsonUtils.getInt(jsonObject, "pointer_scale", 2))
        }

        if (JsonUtils.contains(jsonObject, "custom_pointer_mark")) {
            PreferenceUtils.writeBoolean(context, "custom_pointer_mark", JsonUtils.getBoolean(jsonObject, "custom_pointer_mark"))
        }
    }
}
