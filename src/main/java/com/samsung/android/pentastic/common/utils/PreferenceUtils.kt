/*
 * Every call looks up the same private SharedPreferences file again by PREFERENCES_NAME, and
 * nothing is cached here. Writes go through apply, so the change is visible to reads at once while
 * the file is written in the background. A change listener registered through this object hears
 * changes made by any of these write methods.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.content.SharedPreferences

/** The one preferences file of the app, where the user's choices are kept. */
object PreferenceUtils {
    private const val PREFERENCES_NAME = "com.samsung.android.pentastic_preferences"

    /**
     * A null context throws NullPointerException at the !!, so every public method here fails the
     * same way on null.
     */
    private fun getPreferences(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun readInteger(context: Context?, key: String, defaultValue: Int): Int =
        getPreferences(context).getInt(key, defaultValue)

    @JvmStatic
    fun writeInteger(context: Context?, key: String, value: Int) {
        // Because apply does not report failure, a failed disk write is not visible to the caller.
        getPreferences(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun readBoolean(context: Context?, key: String, defaultValue: Boolean): Boolean =
        getPreferences(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun writeBoolean(context: Context?, key: String, value: Boolean) {
        getPreferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun readFloat(context: Context?, key: String, defaultValue: Float): Float =
        getPreferences(context).getFloat(key, defaultValue)

    @JvmStatic
    fun writeFloat(context: Context?, key: String, value: Float) {
        getPreferences(context).edit().putFloat(key, value).apply()
    }

    /**
     * defaultValue is returned only when the key is absent; a value of another type stored under
     * the key makes getString throw ClassCastException.
     */
    @JvmStatic
    fun readString(context: Context?, key: String, defaultValue: String?): String? =
        getPreferences(context).getString(key, defaultValue)

    @JvmStatic
    fun writeString(context: Context?, key: String, value: String?) {
        // Putting a null value removes the key, the same as remove.
        getPreferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun contains(context: Context?, key: String): Boolean = getPreferences(context).contains(key)

    @JvmStatic
    fun remove(context: Context?, key: String) {
        getPreferences(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun registerPreferenceChangeListener(
        context: Context?,
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        // SharedPreferences holds listeners weakly, so the caller must keep a strong reference to
        // listener or callbacks may stop.
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener)
    }

    @JvmStatic
    fun unRegisterPreferenceChangeListener(
        context: Context?,
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener)
    }
}
