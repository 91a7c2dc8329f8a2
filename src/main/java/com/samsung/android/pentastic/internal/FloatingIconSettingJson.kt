/*
 * Converts the integer floating_icon preference to and from a JSON object under the key
 * FloatingIconSetting. Export adds the value only if the preference exists, so an empty object
 * means it was never set.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import org.json.JSONException
import org.json.JSONObject

class FloatingIconSettingJson : JsonSettingsProvider {
    override fun getKey(): String = "FloatingIconSetting"

    override fun toJson(context: Context): JSONObject {
        val json = JSONObject()
        if (PreferenceUtils.contains(context, "floating_icon")) {
            json.put("floating_icon", PreferenceUtils.readInteger(context, "floating_icon", 0))
        }
        return json
    }

    override fun fromJson(context: Context, json: JSONObject) {
        val present = try {
            json.has("floating_icon")
        } catch (e: JSONException) {
            Log.e("JsonUtils", "has : item = floating_icon")
            false
        }
        // An absent key leaves the stored preference unchanged.
        if (present) {
            // A value that cannot be read as an int, such as plain text, is logged and written as
            // 0, which overwrites the stored preference.
            val value = try {
                json.getInt("floating_icon")
            } catch (e: JSONException) {
                Log.e("JsonUtils", "getInt : item = floating_icon")
                0
            }
            PreferenceUtils.writeInteger(context, "floating_icon", value)
        }
    }
}
