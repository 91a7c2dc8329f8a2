/*
 * Keeps per-app background settings (a dim float and a blur float) and a background image, all
 * filed under a key built from a Metadata's package and home class. Local reads and writes go
 * through PreferenceUtils and LocalFileUtils, with that key as prefix or file name.
 * setAllToAirCommand pushes everything to the plugin service: the two floats joined into one
 * semicolon string, the image file as a descriptor under a fixed name, then the floating icon.
 * getSettingsFromAirCommand and loadBackgroundImageFromAirCommand read those same fixed names
 * back.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.ui.base.PluginServiceManager
import java.io.File
import java.io.IOException
import java.util.Arrays

object BackgroundSettingUtils {
    private const val TAG = "BackgroundSettingUtils"

    const val PREF_DIM_AMOUNT = "dim_amount"
    const val PREF_BLUR_AMOUNT = "blur_amount"

    private const val BACKGROUND_SETTING_KEY_NAME = "pentastic_background_setting_values"
    private const val BACKGROUND_FILE_NAME = "pentastic_background_file"

    private const val SEPARATOR = ";"

    /**
     * Index positions into the array returned by getSettingsFromAirCommand, in the order
     * getCombinedValues writes the values; BG_SETTING_TOTAL_CNT is the array length.
     */
    const val BG_SETTING_DIM_AMOUNT = 0
    const val BG_SETTING_BLUR_AMOUNT = 1
    const val BG_SETTING_TOTAL_CNT = 2

    /**
     * Parses the stored "dim;blur;" string back into floats. A null preference, missing key, short
     * list or empty slot leaves 0f in that position. For example, "0.3;0.0;" splits into "0.3",
     * "0.0" and a trailing empty entry that the loop never reaches. A non-numeric slot throws
     * NumberFormatException out of this method.
     */
    @JvmStatic
    fun getSettingsFromAirCommand(preferences: SharedPreferences?): FloatArray {
        val values = FloatArray(BG_SETTING_TOTAL_CNT)

        Arrays.fill(values, 0f)
        if (preferences == null) {
            return values
        }

        val valueStrs = preferences.getString(BACKGROUND_SETTING_KEY_NAME, null)

        if (!TextUtils.isEmpty(valueStrs)) {
            val saveValueStrs: Array<String> = valueStrs!!.split(SEPARATOR.toRegex()).toTypedArray()

            for (i in 0 until BG_SETTING_TOTAL_CNT) {
                if (i < saveValueStrs.size && !TextUtils.isEmpty(saveValueStrs[i])) {
                    values[i] = saveValueStrs[i].toFloat()
                }
            }
        }

        return values
    }

    @JvmStatic
    fun loadBackgroundImageFromAirCommand(context: Context?, rootDirPath: String): Bitmap? {
        context ?: return null

        // The file name gets a leading slash before joining with the root directory; the name must
        // match what saveBackgroundImageToAirCommand passes to saveFile.
        val path = DimensionUtils.joinPath(rootDirPath, "/$BACKGROUND_FILE_NAME")

        val backgroundFile = File(path)
        if (!backgroundFile.exists()) {
            Log.i(TAG, "loadBackgroundImageFromAirCommand : backgroundFile not exists")
            return null
        }

        return LocalFileUtils.loadImageFromStorage(context, backgroundFile)
    }

    /**
     * Copies the locally saved background file, found by the unique key, to the plugin service
     * under the fixed background name. It returns quietly when there is no context, no key or no
     * file.
     */
    private fun saveBackgroundImageToAirCommand(context: Context?, metadata: Metadata?,
                                                pluginServiceManager: PluginServiceManager) {
        context ?: return

        val key = getUniqueKey(metadata)
        if (TextUtils.isEmpty(key)) {
            return
        }

        val backgroundFile = LocalFileUtils.getFile(context, key) ?: return

        if (!backgroundFile.exists()) {
            return
        }

        var pfd: ParcelFileDescriptor? = null
        try {
            pfd = ParcelFileDescriptor.open(backgroundFile, ParcelFileDescriptor.MODE_READ_ONLY)
            pluginServiceManager.saveFile(BACKGROUND_FILE_NAME, pfd)
            pfd.close()
        } catch (ioe: IOException) {
            Log.e(TAG, "Open ParcelFileDescriptor failed.", ioe)
        } finally {
            if (pfd != null) {
                try {
                    pfd.close()
                } catch (ioe: IOException) {
                    Log.e(TAG, "Close ParcelFileDescriptor failed.", ioe)
                }
            }
        }

        Log.i(TAG, BACKGROUND_FILE_NAME + " = " + key)
    }

    private fun getCombinedValues(context: Context?, metadata: Metadata?): String {
        val dimAmount = getValue(context, metadata, PREF_DIM_AMOUNT, 0.0f)
        val blurAmount = getValue(context, metadata, PREF_BLUR_AMOUNT, 0.0f)

        // For example, dim 0.3 and blur 0.0 give "0.3;0.0;", the format getSettingsFromAirCommand
        // splits.
        return "$dimAmount$SEPARATOR$blurAmount$SEPARATOR"
    }

    private fun setSettingsToAirCommand(context: Context?, metadata: Metadata?,
                                        pluginServiceManager: PluginServiceManager) {
        val combined = getCombinedValues(context, metadata)

        pluginServiceManager.setSharedPreference(BACKGROUND_SETTING_KEY_NAME, combined)

        Log.i(TAG, BACKGROUND_SETTING_KEY_NAME + " = " + combined)
    }

    fun deleteBackgroundImage(context: Context?, metadata: Metadata?) {
        context ?: return

        val key = getUniqueKey(metadata)
        if (TextUtils.isEmpty(key)) {
            return
        }

        LocalFileUtils.deleteFile(context, key)
    }

    fun getUniqueKey(metadata: Metadata?): String? {
        metadata ?: return null

        return getUniqueKey(metadata.packageName, metadata.homeClass)
    }

    /**
     * The key is the class name followed by the package name's length: class "HomeActivity" in
     * package "a.b.c" gives "HomeActivity5". Either part empty or null yields null, which every
     * caller in this object treats as a reason to do nothing or return the default.
     */
    private fun getUniqueKey(pkgName: String?, className: String?): String? {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(className)) {
            return null
        }

        return className + pkgName!!.length
    }

    fun getValue(context: Context?, metadata: Metadata?, prefName: String,
                         defaultValue: Float): Float {
        val key = getUniqueKey(metadata)
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(prefName)) {
            return defaultValue
        }

        // The preference name is key plus prefName, e.g. "HomeActivity5dim_amount"; setValue
        // writes the same composed name.
        return PreferenceUtils.readFloat(context, key + prefName, defaultValue)
    }

    fun loadBackgroundImage(context: Context?, metadata: Metadata?): Bitmap? {
        context ?: return null

        val key = getUniqueKey(metadata)
        return if (TextUtils.isEmpty(key)) {
            null
        } else LocalFileUtils.loadImageFromStorage(context, key)

    }

    fun saveBackgroundImage(context: Context?, metadata: Metadata?, image: Bitmap?) {
        context ?: return

        if (image == null || image.isRecycled) {
            return
        }

        val key = getUniqueKey(metadata)
        if (TextUtils.isEmpty(key)) {
            return
        }

        LocalFileUtils.saveImageToStorage(context, image, key)
    }

    /**
     * clearAll runs first, then the settings string, the background image and finally the floating
     * icon, so all three writes come after the clear. Any null argument skips all of it.
     */
    fun setAllToAirCommand(context: Context?, metadata: Metadata?,
                           pluginService: PluginServiceManager?) {


        if (context == null || metadata == null || pluginService == null) {
            return
        }

        pluginService.clearAll()
        setSettingsToAirCommand(context, metadata, pluginService)
        saveBackgroundImageToAirCommand(context, metadata, pluginService)
        FloatingIconUtils.restoreFloatingIconAllToAirCommandIfNeed(context, pluginService)
    }

    fun setValue(context: Context?, metadata: Metadata?, prefName: String, value: Float) {
        val key = getUniqueKey(metadata)
        if (TextUtils.isEmpty(key)) {
            return
        }

        PreferenceUtils.writeFloat(context, key + prefName, value)
        Log.i(TAG, key + prefName + " = " + value)
    }
}
