/*
 * Bitmap helpers for the image pipeline: choosing a decode size, correcting orientation, and
 * producing circular, tinted, blurred and Drawable-backed bitmaps. createScaledBitmapFromUri reads
 * the image bounds, picks a power-of-two sample size with calculateInSampleSize, and decodes
 * again. createModifiedBitmapWithHeaderInfo then reads EXIF from the same URI, rotates with
 * createRotatedBitmap, and mirrors with getFlippedBitmap when the user comment marks a
 * front-camera image. The object keeps no state. Several methods hand back their input object on
 * early exits, so callers cannot assume a fresh bitmap.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.core.graphics.drawable.DrawableCompat
import com.samsung.android.pentastic.common.Log
import java.io.IOException
import kotlin.jvm.JvmStatic

object ImageUtils {
    private const val TAG = "ImageUtils"

    @JvmStatic
    fun createCircleBitmap(context: Context?, bitmap: Bitmap?): Bitmap? {
        if (context == null || bitmap == null || bitmap.isRecycled) {
            return null
        }

        val width = bitmap.width
        val height = bitmap.height
        val themeEnabled = ThemeUtils.isThemeEnabled(context)
        val margin = if (themeEnabled) 0 else (width * 0.05f).toInt()
        val source = Rect(0, 0, bitmap.width, bitmap.height)
        val destination = Rect(
            -margin,
            -margin,
            width + margin,
            height + margin
        )
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

        if (!themeEnabled) {
            resultCanvas.drawCircle(
                width / 2f,  // centerX
                height / 2f, // centerY
                width / 2f,  // radius
                paint
            )
        }

        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        bitmapPaint.setXfermode(
            if (themeEnabled) {
                PorterDuffXfermode(PorterDuff.Mode.SRC)
            } else {
                PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            }
        )
        resultCanvas.drawBitmap(bitmap, source, destination, bitmapPaint)
        return result
    }

    @JvmStatic
    fun createColorCircleBitmap(width: Int, height: Int, color: Int): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }

        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(result)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.color = color
        paint.style = Paint.Style.FILL
        resultCanvas.drawCircle(
            width / 2f,   // centerX
            height / 2f,  // centerY
            width / 2f,   // radius
            paint
        )

        return result
    }

    /**
     * Returns 1 for null options or non-positive targets. Example: a 4000 by 3000 image requested
     * at 1000 by 750 gives halves 2000 and 1500. The loop doubles to 2, then to 4 (750 ≥ 750 and
     * 1000 ≥ 1000), and stops because 1500/4 = 375 is below 750. It returns 4, so the decode comes
     * out at 1000 by 750.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options?,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        if (options == null || reqWidth <= 0 || reqHeight <= 0) {
            return 1
        }

        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Degree 0 returns the input object itself, even if it is null or recycled. Otherwise the
     * bitmap is rotated about its centre, and createBitmap sizes the result to the rotated bounds,
     * so 90 and 270 swap width and height. Running out of memory yields null.
     */
    private fun createRotatedBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        if (degrees == 0) {
            return bitmap
        }

        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        val matrix = Matrix()
        matrix.setRotate(
            degrees.toFloat(), bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2
        )

        try {
            return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )
        } catch (e: OutOfMemoryError) {
            Log.e(TAG, "OutOfMemoryError : $e")
            return null
        }
    }

    @JvmStatic
    fun drawableToBitmap(source: Drawable?): Bitmap? {
        if (source == null) {
            return null
        }

        if (source is BitmapDrawable && source.bitmap != null) {
            return source.bitmap
        }

        var bitmap: Bitmap? = null
        val intrinsicWidth = source.intrinsicWidth
        val intrinsicHeight = source.intrinsicHeight
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            source.setBounds(0, 0, canvas.width, canvas.height)
            source.draw(canvas)
        }

        return bitmap
    }

    /**
     * Mirrored and transposed EXIF orientations fall through to 0, as does ORIENTATION_NORMAL, so
     * they are never rotated.
     */
    private fun getExifOrientationToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /**
     * Mirrors about the centre: horizontally for 90 and 270, vertically for 0 and 180. Any other
     * degree leaves the matrix as identity, so the result shows the bitmap unchanged.
     */
    private fun getFlippedBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }

        val matrix = Matrix()

        when (degree) {
            90 -> matrix.postScale(
                -1f, 1f,
                bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2f
            )

            180 -> matrix.postScale(
                1f, -1f,
                bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2
            )

            270 -> matrix.postScale(
                -1f, 1f,
                bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2f
            )

            0 -> matrix.postScale(
                1f, -1f,
                bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2
            )
        }

        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not spread to other
     * drawables loaded from the same resource.
     */
    fun changeDrawableColor(drawable: Drawable?, color: Int) {
        if (drawable == null) {
            return
        }
        val wrapped = DrawableCompat.wrap(drawable).mutate()
        DrawableCompat.setTint(wrapped, color)
    }

    /**
     * A radius of zero or less returns the input itself, and anything above 25 is clamped to 25,
     * the most ScriptIntrinsicBlur accepts. The blur writes into an ARGB_8888 copy through
     * RenderScript allocations. These allocations and the context are destroyed after the copy
     * back, so each call builds and tears down its own context.
     */
    fun createBlurredBitmap(context: Context?, image: Bitmap?, blurRadius: Float): Bitmap? {
        if (image == null) {
            return null
        }

        var radius = blurRadius
        if (radius <= 0) {
            return image
        } else if (radius > 25) {
            radius = 25f
        }

        val outputBitmap = image.copy(Bitmap.Config.ARGB_8888, false)

        val renderScript = RenderScript.create(context)
        val inputAllocation = Allocation.createFromBitmap(renderScript, image)
        val outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap)

        val scriptIntrinsicBlur =
            ScriptIntrinsicBlur.create(
                renderScript, Element.U8_4(
                    renderScript
                )
            )
        scriptIntrinsicBlur.setRadius(radius)
        scriptIntrinsicBlur.setInput(inputAllocation)
        scriptIntrinsicBlur.forEach(outputAllocation)

        outputAllocation.copyTo(outputBitmap)
        inputAllocation.destroy()
        outputAllocation.destroy()
        scriptIntrinsicBlur.destroy()
        renderScript.destroy()

        return outputBitmap
    }

    /**
     * Draws a mutable copy onto itself through a SRC_IN color filter, so the covered pixels take
     * on the given color. A bitmap without a config, or a failed copy, yields null.
     */
    fun createColoredBitmap(sourceBitmap: Bitmap?, color: Int): Bitmap? {
        if (sourceBitmap == null || sourceBitmap.isRecycled) {
            return null
        }

        val pcf = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val paint = Paint().apply {
            colorFilter = pcf
        }
        val config = sourceBitmap.config ?: return null
        val newBitmap = sourceBitmap.copy(config, true) ?: return null
        Canvas(newBitmap).drawBitmap(newBitmap, 0f, 0f, paint)

        return newBitmap
    }

    /**
     * Rotation comes first, and the flip reuses the same degrees, so the mirror axis is chosen for
     * the already rotated image. A null or recycled bitmap gives null. A missing context or URI,
     * an unreadable stream, or absent EXIF returns the bitmap unchanged.
     */
    fun createModifiedBitmapWithHeaderInfo(
        context: Context?,
        bitmap: Bitmap?,
        bitmapUri: Uri?
    ): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }

        if (context == null || bitmapUri == null) {
            return bitmap
        }

        var exif: ExifInterface? = null
        try {
            // exif is a var assigned inside this lambda, which Kotlin cannot smart-cast
            // afterwards; hence the !! below.
            context.contentResolver.openInputStream(bitmapUri).use { inputStream ->
                exif = inputStream?.let { ExifInterface(it) }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Cannot open stream to read exif info $e")
        }

        if (exif == null) {
            Log.e(TAG, "modifyOrientation() : Exif is NULL")
            return bitmap
        }

        var rotatedBitmap: Bitmap? = null
        // When the tag is absent, the orientation defaults to NORMAL, which maps to 0 degrees and
        // leaves the bitmap unrotated.
        val exifOrientation = exif!!.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        val degrees = getExifOrientationToDegrees(exifOrientation)
        rotatedBitmap = createRotatedBitmap(bitmap, degrees)

        val exifComment = exif!!.getAttribute(ExifInterface.TAG_USER_COMMENT)
        if (exifComment != null && exifComment == "FACING_FRONT") {
            rotatedBitmap = getFlippedBitmap(rotatedBitmap, degrees)
        }

        return rotatedBitmap
    }

    /**
     * Returns null for a null context or URI, non-positive targets, a stream that cannot be
     * opened, or a failed decode.
     */
    fun createScaledBitmapFromUri(
        context: Context?,
        uri: Uri?,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        if (context == null || uri == null || reqWidth <= 0 || reqHeight <= 0) {
            return null
        }

        val options = BitmapFactory.Options()
        try {
            context.contentResolver.openInputStream(uri).use { inputStream ->
                if (inputStream != null) {
                    // This first pass only fills outWidth and outHeight, without allocating
                    // pixels. The stream is reopened below because this decode has already
                    // consumed it.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(inputStream, null, options)
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Cannot open image : $e")
        }

        try {
            return context.contentResolver.openInputStream(uri).use { inputStream ->
                if (inputStream != null) {
                    // The same Options object carries the bounds into calculateInSampleSize.
                    // inJustDecodeBounds must be switched off here, or no pixels are decoded.
                    options.inSampleSize = calculateInSampleSize(
                        options, reqWidth, reqHeight
                    )
                    options.inJustDecodeBounds = false
                    BitmapFactory.decodeStream(inputStream, null, options)
                } else {
                    null
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Cannot open image : $e")
        }

        return null
    }
}
