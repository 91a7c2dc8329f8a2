/*
 * Stores, reloads and applies a custom pen hover icon using three local files: the plain image
 * under "custom_pen_hover_icon", the untouched source under "custom_original_pen_hover_icon", and
 * a scaled copy rewritten on each call under "temp_pen_hover_icon". Images come in either from a
 * content URI, which ImageUtils decodes at reduced size and turns upright, or from a Drawable.
 * setHoverIconIntoSystem pulls the saved custom image into the Metadata and scales it. It then
 * writes the temp file and hands that file's open descriptor, with scaled hotspot coordinates, to
 * SpenGestureManagerWrapper. If a step yields nothing, it calls resetPenHoverIcon instead.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.reflection.SpenGestureManagerWrapper
import com.samsung.android.pentastic.settings.data.Metadata
import java.io.IOException

object HoverIconUtils {
    private const val TAG = "HoverIconUtils"

    /**
     * Decodes the URI with power-of-two subsampling aimed at reqWidth by reqHeight, then rotates
     * it by its EXIF orientation and mirrors it for a front-camera EXIF comment. It returns null
     * when the URI cannot be decoded or the sizes are not positive.
     */
    fun getRotatedBitmap(context: Context, uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        return ImageUtils.createModifiedBitmapWithHeaderInfo(
            context,
            ImageUtils.createScaledBitmapFromUri(context, uri, reqWidth, reqHeight),
            uri
        )
    }

    fun hasCustomHoverIcon(context: Context): Boolean {
        return LocalFileUtils.exists(context, "custom_pen_hover_icon")
    }

    /**
     * Returns null when the file is absent (the stream is null, and use accepts a null receiver),
     * when decoding fails, or when the stream throws IOException. The stream is closed on every
     * path through use.
     */
    fun loadHoverIcon(context: Context): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            LocalFileUtils.getLocalFileInputStream(context, "custom_pen_hover_icon")
                .use { inputStream -> bitmap = inputStream?.let { BitmapFactory.decodeStream(it) } }
        } catch (e: IOException) {
            Log.i(TAG, "Close input stream error when load hover pointer : $e")
            return null
        }
        return bitmap
    }

    /**
     * Reads the same way as loadHoverIcon, but from the stored original image instead of the
     * edited one.
     */
    fun loadOriginalHoverIcon(context: Context): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            LocalFileUtils.getLocalFileInputStream(
                context,
                "custom_original_pen_hover_icon"
            ).use { inputStream -> bitmap = inputStream?.let { BitmapFactory.decodeStream(it) } }
        } catch (e: IOException) {
            Log.i(TAG, "Close input stream error when load original hover pointer : $e")
            return null
        }
        return bitmap
    }

    fun saveHoverIcon(context: Context, drawable: Drawable?) {
        saveHoverIcon(context, ImageUtils.drawableToBitmap(drawable))
    }

    /**
     * Skips silently on a null or recycled bitmap. That includes drawables that drawableToBitmap
     * could not convert because they have no positive intrinsic size.
     */
    private fun saveHoverIcon(context: Context?, bitmap: Bitmap?) {
        if (context == null || bitmap == null || bitmap.isRecycled) {
            return
        }

        LocalFileUtils.saveImageToStorage(context, bitmap, "custom_pen_hover_icon")
    }

    /**
     * Here reqWidth and reqHeight set the decode size. The decode can still yield null, which is
     * passed on to saveImageToStorage as it is.
     */
    fun saveOriginalHoverIcon(context: Context, uri: Uri?, reqWidth: Int, reqHeight: Int) {
        if (uri != null && reqWidth > 0 && reqHeight > 0) {
            val bitmap = getRotatedBitmap(context, uri, reqWidth, reqHeight)
            LocalFileUtils.saveImageToStorage(
                context,
                bitmap,
                "custom_original_pen_hover_icon"
            )
        }
    }

    /**
     * Here reqWidth and reqHeight only gate the save; the bitmap is stored at its own size.
     */
    fun saveOriginalHoverIcon(context: Context, bitmap: Bitmap?, reqWidth: Int, reqHeight: Int) {
        if (bitmap != null && reqWidth > 0 && reqHeight > 0) {
            LocalFileUtils.saveImageToStorage(
                context, bitmap,
                "custom_original_pen_hover_icon"
            )
        }
    }

    fun setHoverIconIntoSystem(
        context: Context,
        spenGestureManager: SpenGestureManagerWrapper?,
        metadata: Metadata?
    ) {
        // Applies the icon at scale 1.0, so the hotspot is taken at the unscaled size.
        if (spenGestureManager != null && metadata != null) {
            setHoverIconIntoSystem(context, spenGestureManager, metadata, 1.0f)
        }
    }

    fun setHoverIconIntoSystem(
        context: Context,
        spenGestureManager: SpenGestureManagerWrapper?,
        metadata: Metadata?,
        scaleFactor: Float
    ) {
        // resetPenHoverIcon is not called on these early exits, including a zero or negative
        // scaleFactor.
        if (spenGestureManager == null || metadata == null || scaleFactor <= 0) {
            return
        }

        // For custom metadata, the in-memory icon is replaced with the last saved
        // "custom_pen_hover_icon". So saveHoverIcon must run before this call for a newly chosen
        // image to appear.
        if (metadata.isCustom) {
            metadata.icon = loadHoverIcon(context)
        }

        // When Metadata yields no scaled bitmap, the wrapper is told to reset the icon and the
        // method returns before any file is written.
        val scaledBitmap = metadata.getScaledHoverIcon(scaleFactor, context) ?: run {
            spenGestureManager.resetPenHoverIcon(context)
            return
        }

        // The scaled image goes through a file because setPenHoverIcon takes a file descriptor,
        // not a Bitmap. Every call overwrites this same temp file.
        LocalFileUtils.saveImageToStorage(
            context,
            scaledBitmap,
            "temp_pen_hover_icon"
        )

        try {
            val iconStream =
                LocalFileUtils.getLocalFileInputStream(
                    context, "temp_pen_hover_icon"
                )

            if (iconStream == null) {
                spenGestureManager.resetPenHoverIcon(context)
                return
            }

            // The descriptor is only usable while the stream is open, so setPenHoverIcon runs
            // inside use and the stream is closed after it returns. The hotspot uses the same
            // scaleFactor as the bitmap so the two stay aligned.
            iconStream.use { inputStream ->
                val fd = inputStream.fd
                if (fd == null) {
                    spenGestureManager.resetPenHoverIcon(context)
                } else {
                    spenGestureManager.setPenHoverIcon(context,
                        fd,
                        metadata.getHotspotX(scaleFactor),
                        metadata.getHotspotY(scaleFactor)
                    )
                }
            }
        } catch (e: IOException) {
            // An IOException is only logged, and no reset follows it.
            Log.e(TAG, "set hover icon into system error = $e")
        }
    }
}
