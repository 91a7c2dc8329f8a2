/*
 * Decides whether the external package named by PACKAGE_NAME_THEMEPARK can act as a wallpaper or
 * sticker picker, and holds the intent actions and extra keys used to call it. Each support check
 * first confirms the package is installed and then compares its version code against a minimum:
 * the V1 minimum for stickers and wallpapers, the V2 minimum for isPickerV2Supported. Wallpaper
 * support also excludes devices whose build characteristics contain "tablet".
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SemSystemProperties

@Suppress("SpellCheckingInspection")
object ThemeParkWrapper {
    private const val TAG = "ThemeParkWrapper"
    const val EXTRA_PICKER_VERSION: String = "picker_version"
    const val EXTRA_STICKER_TYPE: String = "sticker_type"
    const val STICKER_TYPE_B1: String = "TypeB1"
    const val STICKER_TYPE_B2: String = "TypeB2"
    const val ACTION_CHOOSE_WALLPAPER: String = "com.samsung.android.themedesigner.choose_wallpaper"
    const val ACTION_CHOOSE_STICKER: String = "com.samsung.android.themedesigner.choose_sticker"

    private const val VERSION_CODE_STICKER_PICKER_V1 = 100912000
    private const val VERSION_CODE_STICKER_PICKER_V2 = 110100000

    private const val PACKAGE_NAME_THEMEPARK = "com.samsung.android.themedesigner"

    /**
     * Returns 0 when the name is null or the package is not found, so every minimum-version
     * comparison below fails for a missing package.
     */
    private fun getPackageVersionCode(context: Context, packageName: String?): Long {
        return try {
            packageName?.let {context.packageManager.getPackageInfo(it, 0) }?.longVersionCode ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    private fun getInstallPageIntent() = Intent().apply {
        data = Uri.parse("samsungapps://ProductDetail/$PACKAGE_NAME_THEMEPARK")
        addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        )
    }

    /**
     * Passes only when the installed version code is at least VERSION_CODE_STICKER_PICKER_V1; an
     * equal version code counts as supported.
     */
    private fun isPickerV1Supported(context: Context): Boolean {
        return isRequiredAppInstalled(arrayOf(PACKAGE_NAME_THEMEPARK), context) &&
                VERSION_CODE_STICKER_PICKER_V1 <= getPackageVersionCode(context, PACKAGE_NAME_THEMEPARK)
    }

    /**
     * Same check as isPickerV1Supported, but against the higher V2 minimum.
     */
    fun isPickerV2Supported(context: Context): Boolean {
        return isRequiredAppInstalled(arrayOf(PACKAGE_NAME_THEMEPARK), context) &&
                VERSION_CODE_STICKER_PICKER_V2 <= getPackageVersionCode(context, PACKAGE_NAME_THEMEPARK)
    }

    fun isWallpaperSupported(context: Context): Boolean {
        return isPickerV1Supported(context) && !isTablet()
    }

    fun isStickerSupported(context: Context): Boolean {
        return isPickerV1Supported(context)
    }

    /**
     * Returns true for an empty array, because the loop never runs.
     */
    private fun isRequiredAppInstalled(requiredPackage: Array<String>, context: Context): Boolean {
        for (pkg in requiredPackage) {
            if (!PackageUtils.isPackageInstalled(context, pkg)) {
                return false
            }
        }
        return true
    }

    private fun isTablet(): Boolean {
        // This is a substring match, so any value that contains "tablet" anywhere counts as a
        // tablet.
        return SemSystemProperties.get("ro.build.characteristics").contains("tablet")
    }

}
