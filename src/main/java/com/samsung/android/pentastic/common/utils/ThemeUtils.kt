/*
 * Reports whether a theme is active by reading two system settings keys.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.provider.Settings

object ThemeUtils {
    private const val TAG = "ThemeUtils"
    private const val CURRENT_SEC_ACTIVE_THEME_PACKAGE = "current_sec_active_themepackage"
    private const val CURRENT_SEC_APP_ICON_THEME_PACKAGE = "current_sec_appicon_theme_package"

    /**
     * Returns true if either key holds any value at all, even an empty string, and returns false
     * only when both keys are unset.
     */
    fun isThemeEnabled(context: Context): Boolean {
        return null != Settings.System.getString(
            context.contentResolver,
            CURRENT_SEC_ACTIVE_THEME_PACKAGE
        ) ||
                null != Settings.System.getString(
            context.contentResolver,
            CURRENT_SEC_APP_ICON_THEME_PACKAGE
        )
    }
}
