/*
 * Stores a custom floating icon image locally under a fixed file name and copies it, with a
 * selection marker, to the plugin service. setAllToAirCommand writes the marker before the file.
 * BackgroundSettingUtils.setAllToAirCommand reaches it through
 * restoreFloatingIconAllToAirCommandIfNeed, but only when Features reports floating-icon support.
 * loadFloatingIconImageFromAirCommand reads the copy back by the same fixed name.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.ui.base.PluginServiceManager
import java.io.File
import java.io.IOException

object FloatingIconUtils {
    private const val TAG = "FloatingIconUtils"

    private const val FLOATING_ICON_FILE_NAME = "pentastic_floating_icon_file"

    /**
     * The custom icon counts as selected only when the "floating_icon" integer preference is
     * non-zero and the custom file exists.
     */
    private fun isFloatingIconCustomSelected(context: Context): Boolean {
        val isCustomIconSelected = PreferenceUtils.readInteger(context, "floating_icon", 0) != 0
        return hasCustomFloatingIcon(context) && isCustomIconSelected
    }

    @JvmStatic
    fun loadFloatingIconImageFromAirCommand(context: Context?, rootDirPath: String): Bitmap? {
        context ?: return null

        // The leading slash plus the fixed name must match the name saveFloatingIconToAirCommand
        // hands to saveFile.
        val path = DimensionUtils.joinPath(rootDirPath, "/$FLOATING_ICON_FILE_NAME")

        val floatingIconFile = File(path)
        if (!floatingIconFile.exists()) {
            Log.i(TAG, "loadFloatingIconImageFromAirCommand : backgroundFile not exists")
            return null
        }

        return LocalFileUtils.loadImageFromStorage(context, floatingIconFile)
    }

    /**
     * Opens the local custom icon read-only and passes the descriptor to saveFile. No context or
     * no file returns without a call, and an IOException is only logged. The finally block closes
     * the descriptor on both paths.
     */
    private fun saveFloatingIconToAirCommand(context: Context?,
                                             pluginServiceManager: PluginServiceManager) {
        context ?: return

        val key = getPrefCustomFileName()
        if (TextUtils.isEmpty(key)) {
            return
        }

        val floatingIconFile = LocalFileUtils.getFile(context, key) ?: return

        if (!floatingIconFile.exists()) {
            return
        }

        var pfd: ParcelFileDescriptor? = null
        try {
            pfd = ParcelFileDescriptor.open(floatingIconFile, ParcelFileDescriptor.MODE_READ_ONLY)
            pluginServiceManager.saveFile(FLOATING_ICON_FILE_NAME, pfd)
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

        Log.i(TAG, FLOATING_ICON_FILE_NAME + " = " + key)
    }

    private fun setFloatingIconSettingToAirCommand(context: Context,
                                                   pluginServiceManager: PluginServiceManager) {
        // The marker is the current time in milliseconds as a string when a custom icon is
        // selected, or an empty string otherwise, so each push with a custom icon writes a new
        // value.
        val time: String = if (isFloatingIconCustomSelected(context)) {
            System.currentTimeMillis().toString()
        } else {
            ""
        }
        pluginServiceManager.setSharedPreference("custom_floating_icon", time)
    }

    fun deleteFloatingIcon(context: Context?) {
        context ?: return

        val key = getPrefCustomFileName()
        if (TextUtils.isEmpty(key)) {
            return
        }

        LocalFileUtils.deleteFile(context, key)
    }

    /**
     * Local file name for the custom icon. hasCustomFloatingIcon repeats the same literal, so the
     * two must change together.
     */
    private fun getPrefCustomFileName(): String {
        return "custom_floating_icon_file"
    }

    /**
     * Scales the image at uri to the requested size first, then passes the scaled bitmap and the
     * same uri to ImageUtils.createModifiedBitmapWithHeaderInfo.
     */
    fun getRotatedBitmap(context: Context, uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        return ImageUtils.createModifiedBitmapWithHeaderInfo(
            context,
            ImageUtils.createScaledBitmapFromUri(context, uri, reqWidth, reqHeight),
            uri
        )
    }

    fun hasCustomFloatingIcon(context: Context): Boolean {
        return LocalFileUtils.exists(context, "custom_floating_icon_file")
    }

    fun loadFloatingIconImage(context: Context?): Bitmap? {
        context ?: return null

        val key = getPrefCustomFileName()
        if (TextUtils.isEmpty(key)) {
            return null
        }

        return LocalFileUtils.loadImageFromStorage(context, key)
    }

    fun restoreFloatingIconAllToAirCommandIfNeed(context: Context,
                                                 pluginService: PluginServiceManager) {
        if (Features.isFloatingIconSupported(context)) {
            setAllToAirCommand(context, pluginService)
        }
    }

    /**
     * A null or recycled bitmap is ignored; otherwise the image is written under the fixed custom
     * file name.
     */
    fun saveFloatingIcon(context: Context?, image: Bitmap?) {
        context ?: return

        if (image == null || image.isRecycled) {
            return
        }

        val key = getPrefCustomFileName()
        if (TextUtils.isEmpty(key)) {
            return
        }

        LocalFileUtils.saveImageToStorage(context, image, key)
    }

    /**
     * Any null argument skips both steps.
     */
    fun setAllToAirCommand(context: Context?, pluginService: PluginServiceManager?) {

        if (context == null || pluginService == null) {
            return
        }

        setFloatingIconSettingToAirCommand(context, pluginService)
        saveFloatingIconToAirCommand(context, pluginService)
    }
}
