/*
 * Reads and writes files in the app's private filesDir: names are resolved against
 * context.filesDir, content is copied in from streams or written as PNG-encoded bitmaps, and files
 * are read back as streams or decoded bitmaps. Most entry points return null or false, or do
 * nothing, on a null context or an empty name instead of throwing. The stream helpers close only
 * the streams they open themselves. getFileNameFromUri reduces a content URI to a bare file name
 * for use with the filesDir helpers.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.FileUtils
import android.provider.OpenableColumns
import android.text.TextUtils
import com.samsung.android.pentastic.common.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Paths

object LocalFileUtils {
    private const val TAG = "LocalFileUtils"

    /**
     * Opens an absolute path for reading. It returns null on a null context, an empty path, a
     * missing file or an open failure such as a directory, and the caller owns and must close the
     * returned stream.
     */
    private fun getFileInputStream(context: Context?, fileAbsolutePath: String?): FileInputStream? {
        if (context == null || fileAbsolutePath.isNullOrEmpty()) {
            return null
        }
        val file = File(fileAbsolutePath)
        if (!file.exists()) {
            return null
        }
        return try {
            FileInputStream(file)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "cannot get input file descriptor = $e")
            null
        }
    }

    fun copyFile(context: Context?, inStream: InputStream?, fileName: String?): Boolean {
        if (context == null || inStream == null || TextUtils.isEmpty(fileName)) {
            return false
        }
        val localFile = getFile(context, fileName)
        try {
            // getFile cannot return null here because both of its null cases were rejected above.
            // The default options of newOutputStream create the file or truncate an existing one,
            // so the copy replaces any previous content. inStream is left open for the caller to
            // close, and any failure returns false.
            Files.newOutputStream(Paths.get(localFile!!.absolutePath)).use { outStream ->
                FileUtils.copy(inStream, outStream)
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "cannot copy file $e")
        }
        return false
    }

    fun deleteFile(context: Context?, fileName: String?) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return
        }
        // A missing file is skipped and the result of delete is ignored, so callers cannot tell
        // whether removal happened.
        val localFile = File(context.filesDir, fileName)
        if (localFile.exists()) {
            localFile.delete()
        }
    }

    fun exists(context: Context?, fileName: String?): Boolean {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false
        }
        return File(context.filesDir, fileName).exists()
    }

    /**
     * Only builds the path under filesDir and does not check that the file exists.
     */
    fun getFile(context: Context?, fileName: String?): File? {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null
        }
        return File(context.filesDir, fileName)
    }

    /**
     * Uses the provider's DISPLAY_NAME. It falls back to defaultFileName when there is no cursor
     * or row, no such column, or an empty value.
     */
    fun getFileNameFromUri(context: Context?, uri: Uri?, defaultFileName: String): String {
        if (uri == null || context == null) {
            return defaultFileName
        }
        val cursor = context.contentResolver.query(uri, null, null, null, null) ?: return defaultFileName
        cursor.use {
            val displayNameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (displayNameIndex < 0) {
                return defaultFileName
            }
            if (!it.moveToFirst()) return defaultFileName
            val displayName: String = it.getString(displayNameIndex) ?: return defaultFileName
            if (TextUtils.isEmpty(displayName)) {
                return defaultFileName
            }
            // Taking only the last path segment drops any directory part, e.g. "music/../bell.mp3"
            // becomes "bell.mp3". A name ending in "." or ".." would point at a directory, so it
            // falls back to the default.
            val baseName = File(displayName).name
            return if (TextUtils.isEmpty(baseName) || baseName == "." || baseName == "..") defaultFileName else baseName
        }
    }

    fun getFileUri(context: Context?, fileName: String?): Uri? {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null
        }
        return Uri.fromFile(File(context.filesDir, fileName))
    }

    fun getLocalFileInputStream(context: Context, fileName: String): FileInputStream? {
        return getFileInputStream(context, context.filesDir.absolutePath + "/" + fileName)
    }

    fun loadImageFromStorage(context: Context?, file: File?): Bitmap? {
        if (file == null || !file.exists()) {
            return null
        }
        // The context only has to be non-null to pass getFileInputStream's check. decodeStream
        // yields null for data it cannot decode, and use closes the stream either way.
        val istream: InputStream = getFileInputStream(context, file.absolutePath) ?: return null
        return istream.use { BitmapFactory.decodeStream(it) }
    }

    fun saveImageToStorage(context: Context?, bitmap: Bitmap?, fileName: String?): Boolean {
        if (context == null || bitmap == null || bitmap.isRecycled || TextUtils.isEmpty(fileName)) {
            return false
        }
        val localFile = getFile(context, fileName)
        try {
            // The same non-null reasoning as in copyFile holds for localFile. PNG is lossless, so
            // the quality argument of 100 has no effect on the output.
            Files.newOutputStream(Paths.get(localFile!!.absolutePath)).use { outStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "cannot save image to storage $e")
        }
        return false
    }

    fun loadImageFromStorage(context: Context?, fileName: String?): Bitmap? {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null
        }
        val localFile = File(context.filesDir, fileName)
        if (!localFile.exists()) {
            return null
        }
        val istream: InputStream = getFileInputStream(context, localFile.absolutePath) ?: return null
        return istream.use { BitmapFactory.decodeStream(it) }
    }
}
