/*
 * Reads and rewrites the global pen double-tap shortcut settings. It reports whether the action is
 * enabled, can reset both settings, and migrates a stored shortcut that points at the older
 * screen-writer service to the newer one. updateShortcutIfNeeded writes only when the feature flag
 * is on, the action is enabled and the rewritten string differs.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.provider.Settings
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.Rune

object SettingsUtils {
    const val TAG = "SettingsUtils"

    private fun getDoubleTapShortcutRawData(context: Context): String {
        // A missing setting is mapped to an empty string, so callers only need to check isEmpty.
        return Settings.Global.getString(
            context.contentResolver,
            "pen_custom_double_tap_action_shortcut"
        ) ?: ""
    }

    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        return Settings.System.getInt(context.contentResolver, key, defaultValue)
    }

    fun isDoubleTapActionEnabled(context: Context): Boolean {
        // Only a stored value of exactly 1 counts as enabled; a missing setting reads as 0.
        return Settings.Global.getInt(context.contentResolver, "pen_custom_double_tap_action_enabled", 0) == 1
    }

    fun resetDoubleTapSetting(context: Context) {
        Log.i(TAG, "resetDoubleTapSetting")
        Settings.Global.putInt(context.getContentResolver(), "pen_custom_double_tap_action_enabled", 0)
        Settings.Global.putString(context.getContentResolver(), "pen_custom_double_tap_action_shortcut", "")
    }

    fun updateShortcutIfNeeded(context: Context) {
        if (!Rune.SUPPORT_SCREEN_WRITE_ONEUI_7) {
            return
        }
        if (isDoubleTapActionEnabled(context) == false) {
            return
        }
        val rawData = getDoubleTapShortcutRawData(context)
        if (rawData.isEmpty()) {
            return
        }

        var updatedRawData = rawData
        val SCREEN_WRITER_ONEUI_2_SERVICE_NAME =
            "com.samsung.android.app.flashannotate.capture.FlashAnnotateService"
        // if rawData contains the SCREEN_WRITER_ONEUI_2_SERVICE_NAME shortcut,
        // replace it with the One UI 7 screen writer service, only in Rune.SUPPORT_SCREEN_WRITE_ONEUI_7
        if (Rune.SUPPORT_SCREEN_WRITE_ONEUI_7 && rawData.contains(
                "0;" + "com.samsung.android.app.smartcapture" + ";" + SCREEN_WRITER_ONEUI_2_SERVICE_NAME + ";" + "S;null"
            )
        ) {
            Log.i(
                "ShortcutUpdater",
                "replaceShortcutName ScreenWriteOneUI2 -> ScreenWriteOneUI7"
            )
            // The check requires the full entry with its package and trailing fields, but replace
            // swaps every occurrence of the class name and keeps the package. For example,
            // "0;com.samsung.android.app.smartcapture;...FlashAnnotateService;S;null" becomes the
            // same entry ending in "...screenwriter.capture.ScreenWriterService;S;null".
            updatedRawData = rawData.replace(
                SCREEN_WRITER_ONEUI_2_SERVICE_NAME,
                "com.samsung.android.app.smartcapture.screenwriter.capture.ScreenWriterService"
            )
        }

        // An unchanged string means no migration applied, so the setting is not rewritten.
        if (updatedRawData.isEmpty() || updatedRawData == rawData) {
            return
        }
        Settings.Global.putString(
            context.getContentResolver(),
            "pen_custom_double_tap_action_shortcut",
            updatedRawData
        )
    }
}
