/*
 * Stateless wrappers over Resources and string concatenation. A null context fails at its !!, and
 * a null prefix or value becomes the text "null".
 */
package com.samsung.android.pentastic.internal

import android.content.Context

/** Small helpers for dimension resources, paths, preference keys and log text. */
object DimensionUtils {
    @JvmStatic
    fun getDimension(context: Context?, resId: Int): Float = context!!.resources.getDimension(resId)

    @JvmStatic
    fun getDimensionInt(context: Context?, resId: Int): Int = context!!.resources.getDimensionPixelSize(resId)

    /**
     * No separator is inserted, so dirPath must already end with one.
     */
    @JvmStatic
    fun joinPath(dirPath: String, fileName: String): String = dirPath + fileName

    @JvmStatic
    fun buildKey(prefix: String?, name: String): String = prefix + name

    @JvmStatic
    fun format(value: Any?): String = value.toString()
}
