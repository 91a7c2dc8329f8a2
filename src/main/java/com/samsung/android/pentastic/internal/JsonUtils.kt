package com.samsung.android.pentastic.internal

import com.samsung.android.pentastic.common.Log
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads of a settings JSON object that log a failure and return the default instead of throwing.
 */
object JsonUtils {
    fun contains(json: JSONObject, item: String): Boolean {
        return json.has(item)
    }

    fun getInt(json: JSONObject, item: String, defaultValue: Int): Int {
        return try {
            json.getInt(item)
        } catch (e: JSONException) {
            Log.e("JsonUtils", "getInt : item = $item")
            defaultValue
        }
    }

    fun getBoolean(json: JSONObject, item: String): Boolean {
        return try {
            json.getBoolean(item)
        } catch (e: JSONException) {
            Log.e("JsonUtils", "getBoolean : item = $item")
            false
        }
    }

    /** A missing or non-string value gives "". */
    fun getString(json: JSONObject, item: String): String {
        return try {
            json.getString(item)
        } catch (e: JSONException) {
            Log.e("JsonUtils", "getString : item = $item")
            ""
        }
    }
}
