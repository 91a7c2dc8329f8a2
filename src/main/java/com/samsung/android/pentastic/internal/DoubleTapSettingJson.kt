/*
 * Backs up and restores the double-tap shortcut's enabled flag and shortcut string in
 * Settings.Global as one JSON object. toJson copies out only the values that are present. fromJson
 * writes back only the keys the object holds, so a missing key leaves the device's current value
 * alone.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import android.provider.Settings
import com.samsung.android.pentastic.common.Constants
import org.json.JSONObject

/**
 * The double-tap shortcut that the settings screen shows, kept in Settings.Global.
 */
class DoubleTapSettingJson : JsonSettingsProvider {
    /**
     * The key under which this object is stored in settings.json.
     */
    override fun getKey(): String = "DoubleTapSetting"

    override fun toJson(context: Context): JSONObject {
        val json = JSONObject()
        val resolver = context.contentResolver
        // An unset value is left out, so a restore leaves the current one unchanged.
        if (Settings.Global.getString(resolver, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED) != null) {
            // The default 0 only applies when the stored string is not an integer, since the null
            // check above already ruled out an unset value.
            json.put(Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED,
                Settings.Global.getInt(resolver, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED, 0))
        }
        // put with a null value removes the key.
        json.put(Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_SHORTCUT,
            Settings.Global.getString(resolver, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_SHORTCUT))
        return json
    }

    override fun fromJson(context: Context, json: JSONObject) {
        val resolver = context.contentResolver
        if (JsonUtils.contains(json, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED)) {
            // A value that is present but unreadable as an int is restored as 0 through
            // JsonUtils's default.
            Settings.Global.putInt(resolver, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED,
                JsonUtils.getInt(json, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED, 0))
        }
        if (JsonUtils.contains(json, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_SHORTCUT)) {
            // contains has already confirmed the key, so the "" fallback of getString only covers
            // a value that JsonUtils cannot read.
            Settings.Global.putString(resolver, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_SHORTCUT,
                JsonUtils.getString(json, Constants.KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_SHORTCUT))
        }
    }
}
