package com.samsung.android.pentastic.common

import android.content.Context
import android.content.pm.PackageManager
import android.os.SemSystemProperties
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyCharacterMap
import android.view.KeyEvent
import com.samsung.android.feature.SemFloatingFeature
import java.io.File

/**
 * Features What the device/app can do
 */
object Features {
    private const val TAG = "Features"

    /**
     * Support feature list
     */
    private const val SUPPORTED_AIR_COMMAND_VERSION = 512500000
    /**
     * All three thresholds are compared with the AirCommand longVersionCode.
     */
    private const val SUPPORTED_FLOATING_ICON_VERSION = 763500000
    private const val CUSTOM_BACKGROUND_SUPPORTED_AIR_COMMAND_VERSION = 561200000
    private const val OMC_PEN_ATTACH_SOUND_FILE_NAME = "Pen_att_noti1.ogg"
    private const val OMC_PEN_DETACH_SOUND_FILE_NAME = "Pen_det_noti1.ogg"
    private const val OMC_PEN_SOUND_PATH = "/media/audio/spen/"
    private const val PROPERTY_OMC_RESOURCE_PATH = "persist.sys.omc_respath"

    /**
     * check if the AirCommand is supported.
     *
     * @return TRUE if the AirCommand is higher version than minimum version (SUPPORTED_AIR_COMMAND_VERSION)
     */
    fun isAirCommandSupported(context: Context): Boolean {
        // Strict comparison, while isDoubleTapSupported uses >=, so at exactly 512500000 double
        // tap is supported but AirCommand is not.
        return getAirCommandVersion(context) > SUPPORTED_AIR_COMMAND_VERSION
    }

    /**
     * check if the CustomBackground is supported.
     *
     * @return TRUE if the AirCommand is support the custom background version
     */
    @JvmStatic
    fun isCustomBackgroundSupported(context: Context): Boolean {
        return getAirCommandVersion(context) >= CUSTOM_BACKGROUND_SUPPORTED_AIR_COMMAND_VERSION
    }

    /**
     * check if the display cutout exists in the display area.
     *
     * @return TRUE if there is an cutout in the screen, vice versa.
     */
    fun isCutoutExistInDisplayArea(context: Context): Boolean {
        return try {
            val hideDisplayCutout = Settings.Secure.getInt(
                context.contentResolver,
                "display_cutout_hide_notch"
            )
            // Only the value 1 (notch hidden) counts as no cutout; any other value counts as a
            // cutout.
            val isDisplayCutoutExist = hideDisplayCutout != 1
            Log.d(TAG, "isCutoutExistInDisplayArea = $isDisplayCutoutExist")
            isDisplayCutoutExist
        } catch (e: Settings.SettingNotFoundException) {
            Log.d(TAG, " isCutoutExistInDisplayArea : setting not exist")
            // Without the setting, the framework cutout resource decides.
            isPhysicalDisplayCutoutAreaExist(context)
        }
    }

    private fun isPhysicalDisplayCutoutAreaExist(context: Context): Boolean {
        val mainBuildInDisplayCutoutResId = context.resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
        // Resource id 0 means not found; a missing or empty spec counts as no physical cutout.
        val cutoutStringSpec = if (mainBuildInDisplayCutoutResId > 0) context.resources.getString(mainBuildInDisplayCutoutResId) else null
        val isPhysicalCutoutExist = !TextUtils.isEmpty(cutoutStringSpec)
        Log.d(TAG, "isPhysicalDisplayCutoutAreaExist : $isPhysicalCutoutExist, spec=$cutoutStringSpec")
        return isPhysicalCutoutExist
    }

    /**
     * check if the Floating Icon is supported.
     *
     * @return TRUE if the AirCommand is higher version than minimum version (SUPPORTED_FLOATING_ICON_VERSION)
     */
    fun isFloatingIconSupported(context: Context): Boolean {
        return getAirCommandVersion(context) >= SUPPORTED_FLOATING_ICON_VERSION
    }

    /**
     * check if the Double Tap is supported.
     *
     * @return TRUE if the AirCommand is higher version than minimum version (SUPPORTED_AIR_COMMAND_VERSION)
     */
    fun isDoubleTapSupported(context: Context): Boolean {
        return getAirCommandVersion(context) >= SUPPORTED_AIR_COMMAND_VERSION
    }

    /**
     * check if the Pen attach/detach sound is supported
     */
    fun isPenSoundSupported(): Boolean {
        val attachFile = getFile(getOMCPenSoundPath(OMC_PEN_ATTACH_SOUND_FILE_NAME))
        val detachFile = getFile(getOMCPenSoundPath(OMC_PEN_DETACH_SOUND_FILE_NAME))
        // Returns false when the SPen version ends in 5 (for example 55 % 10 = 5) or when both OMC
        // sound files exist and are non-empty; true otherwise.
        return  if (SemFloatingFeature.getInstance().getInt("SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_SPEN_VERSION").rem(10) == 5
            || (attachFile != null && detachFile != null)) {
            false
        } else {
            true
        }
    }

    fun hasSoftNavigationBar(context: Context): Boolean {
        var hasSoftNav = false

        val hasNavigationBarResId = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // Without config_showNavigationBar, a soft navigation bar is assumed unless both Back and
        // Home keys exist.
        hasSoftNav = if (hasNavigationBarResId > 0) {
            context.resources.getBoolean(hasNavigationBarResId)
        } else {
            val hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            val hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
            !(hasBack && hasHome)
        }

        Log.d(TAG,"hasNavigationBar: $hasNavigationBarResId, $hasSoftNav")

        return hasSoftNav
    }

    /**
     * get the version code of AirCommand app
     *
     * @return the version code, 0 if the package is not exist.
     */
    private fun getAirCommandVersion(context: Context): Long {
        val packageInfo = try {
            context.packageManager.getPackageInfo("com.samsung.android.service.aircommand", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "isAirCommandSupported() $e")
            // A missing package yields 0, so every version check reports unsupported.
            return 0
        }
        return packageInfo.longVersionCode
    }

    private fun getOMCPenSoundPath(fileName: String): String {
        return SemSystemProperties.get(PROPERTY_OMC_RESOURCE_PATH) +
                OMC_PEN_SOUND_PATH +
                fileName
    }

    private fun getFile(path: String?): File? {
        return if (path == null) {
            null
        } else {
            val file = File(path)
            // Zero-length files are treated as absent.
            if (file.exists() && file.length() > 0) {
                file
            } else null
        }
    }
}
