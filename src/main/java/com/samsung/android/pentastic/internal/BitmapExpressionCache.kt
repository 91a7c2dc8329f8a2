/*
 * Shrinks a bitmap when it is wider than the size limit, compresses it with BitmapCodec,
 * Base64-encodes the bytes and stores the text in the map of lruCache, together with the
 * enlargeable flag. The enlargeable flag picks which of the two mutable companion values is the
 * width limit.
 */
package com.samsung.android.pentastic.internal

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.util.Base64
import kotlin.math.roundToInt

class BitmapExpressionCache {

    val lruCache: BitmapLruCache = BitmapLruCache(4)
    val pending: ArrayList<Any?> = ArrayList()
    val snapshot: MapWrapper = MapWrapper().apply { map = LinkedHashMap<Any, Any>() }

    fun putBitmap(bitmap: Bitmap, enlargeable: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val map = lruCache.map as LinkedHashMap<String, Any>
        val maxSize = if (enlargeable) enlargedThumbnailSize else defaultThumbnailSize
        val compressed: ByteArray

        if (bitmap.width > maxSize) {
            // Height keeps the aspect ratio: a 1000x500 bitmap with limit 250 has scale 2.0 and
            // gives a 250x125 thumbnail.
            val scale = bitmap.width.toFloat() / bitmap.height.toFloat()
            val thumb = ThumbnailUtils.extractThumbnail(bitmap, maxSize, (maxSize / scale).roundToInt())
            compressed = BitmapCodec.compress(thumb)
            // Only the temporary thumbnail is recycled, and only after it has been compressed; the
            // caller's bitmap is not recycled here.
            thumb.recycle()
        } else {
            compressed = BitmapCodec.compress(bitmap)
        }

        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        val encoded = Base64.encodeToString(compressed, 0)
        val logger = LazyDefaults.get() as ConsoleLogger
        logger.log("bitmap size = ", arrayOf<Any>(encoded.toByteArray(Charsets.UTF_8).size))
        // Each call overwrites the same two keys, so the map holds only the latest bitmap.
        map["exp_value"] = encoded
        map["exp_enlargeable"] = enlargeable.toString()
    }

    companion object {
        var defaultThumbnailSize: Int = 250
        var enlargedThumbnailSize: Int = 500
    }
}
