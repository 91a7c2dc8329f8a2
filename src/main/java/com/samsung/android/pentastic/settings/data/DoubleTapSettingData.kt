/*
 * Resolves a display label for the pen double-tap shortcut that is stored as one global setting
 * string. checkDoubleTapPref is the entry point: it asks getAppName for a label only when the
 * double-tap action is enabled and the given package is installed. getAppName splits the stored
 * string into fields and picks a label loader from the first field through getShortcutLabelLoader.
 * When a label cannot be obtained, or the preconditions fail, the double-tap setting is reset
 * through SettingsUtils and null is returned.
 */
package com.samsung.android.pentastic.settings.data

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.PackageUtils
import com.samsung.android.pentastic.common.utils.SettingsUtils
import com.samsung.android.pentastic.settings.loader.ExecutableLabelLoader
import com.samsung.android.pentastic.settings.loader.NonExecutableLabelLoader
import com.samsung.android.pentastic.settings.loader.ShortcutLabelLoader

class DoubleTapSettingData (val context: Context) {
    private fun getAppName(): String? {
        val shortcutInfo = Settings.Global.getString(context.contentResolver,
            "pen_custom_double_tap_action_shortcut")
        if (shortcutInfo == null || shortcutInfo.isEmpty()) {
            return null
        }

        // The string has at least five semicolon-separated fields (app type, package, class,
        // component type, shortcut id), and any extra fields are ignored; for example
        // "1;a.b;a.b.C;t;42" gives type 1 and shortcut id "42".
        val details = shortcutInfo.split(";".toRegex()).toTypedArray()
        if (details.size < 5) {
            Log.e(TAG, "Failed to parse : $shortcutInfo")
            return null
        }

        val shortcutLabelLoader: ShortcutLabelLoader?
        val doubleTapAppType = details[0].toInt()
        val packageName = details[1]
        val className = details[2]
        val pkgType = details[3]
        val shortcutId = details[4]

        val cn = ComponentName(packageName, className)

        // The try covers both creating the loader and loading its label, so a
        // NameNotFoundException from either one is logged and yields null.
        try {
            shortcutLabelLoader = getShortcutLabelLoader(context, doubleTapAppType, cn, pkgType, shortcutId)
            if (shortcutLabelLoader == null) {
                return null
            }
            val appLabel = shortcutLabelLoader.load()

            val appName = appLabel.toString()
            if (appName.isEmpty()) {
                return null
            }

            return appName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "getAppName : NameNotFoundException occurred : $e")
        }

        return null
    }

    private fun getShortcutLabelLoader (
        context: Context, appType: Int, cn: ComponentName, componentType: String,
        executableId: String): ShortcutLabelLoader? {
        // Types 0 and 2 ignore the shortcut id, type 1 uses it, and any other type gives no
        // loader.
        when (appType) {
            0, 2 -> {
                return NonExecutableLabelLoader(context, cn, componentType)
            }
            1 -> {
                return ExecutableLabelLoader(context, cn, executableId)
            }
        }
        return null
    }

    fun checkDoubleTapPref(packageName: String): String? {
        if (packageName.isEmpty()) {
            return null
        }

        var doubleTapActionName: String? = null

        // The installed check uses the argument, but the label always comes from the stored
        // setting, not from packageName.
        if (SettingsUtils.isDoubleTapActionEnabled(context)
            && PackageUtils.isPackageInstalled(context, packageName)
        ) {
            doubleTapActionName = getAppName()

            if (doubleTapActionName.isNullOrEmpty()) {
                SettingsUtils.resetDoubleTapSetting(context)
            } else {
                Log.i(TAG, "checkDoubleTapPref DoubleTapActionEnabled = true / $doubleTapActionName")
                return doubleTapActionName
            }
        } else {
            SettingsUtils.resetDoubleTapSetting(context)
        }

        // Reached both when the action is disabled or the package is missing and when no label
        // could be resolved, each after the reset.
        Log.i(TAG, "checkDoubleTapPref DoubleTapActionEnabled = false / null")
        return null
    }

    companion object {
        private const val TAG = "DoubleTapSettingData"
    }
}
