/*
 * Converts the sound preferences to and from a JSONObject filed under "SoundSetting": an integer
 * "sounds" plus the attach and detach file names, read by toJson and written back by fromJson.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import org.json.JSONObject

class SoundSettingJsonCodec : JsonSettingsProvider {
    override fun getKey(): String = "SoundSetting"

    override fun toJson(context: Context): JSONObject {
        val json = JSONObject()

        if (PreferenceUtils.contains(context, "sounds")) {
            json.put("sounds", PreferenceUtils.readInteger(context, "sounds", 0))
        }

        // Unlike "sounds", the names are put without a check; with org.json a null value removes
        // the mapping, so an unset name is simply absent.
        json.put("attach_file_name", PreferenceUtils.readString(context, "attach_file_name", null))
        json.put("detach_file_name", PreferenceUtils.readString(context, "detach_file_name", null))

        return json
    }

    override fun fromJson(context: Context, jsonObject: JSONObject) {
        if (JsonUtils.contains(jsonObject, "sounds")) {
            PreferenceUtils.writeInteger(context, "sounds", JsonUtils.getInt(jsonObject, "sounds", 0))
        }

        // An empty name is never written, so it cannot overwrite a stored one.
        val attachFileName = JsonUtils.getString(jsonObject, "attach_file_name")
        if (attachFileName.length > 0) {
            PreferenceUtils.writeString(context, "attach_file_name", attachFileName)
        }

        val detachFileName = JsonUtils.getString(jsonObject, "detach_file_name")
        if (detachFileName.length > 0) {
            PreferenceUtils.writeString(context, "detach_file_name", detachFileName)
        }
    }
}
