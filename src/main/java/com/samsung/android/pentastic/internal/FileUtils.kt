/*
 * Provides file helpers: a whole-file copy over channels, a path inside the app's files directory,
 * creating the folders for a target file, and recursive zipping. copyFile gives up silently on any
 * I/O error. addToZip lets I/O errors reach the caller and writes every regular file under a
 * directory into one ZipOutputStream that the caller owns.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {

    /**
     * Returns without a sign of failure if the source cannot be opened or copying fails. The
     * destination is truncated on opening, so a failed copy can leave it partly written or empty.
     */
    fun copyFile(srcFile: File, dstFile: File) {
        val inputStream = try {
            FileInputStream(srcFile)
        } catch (ex: IOException) {
            return
        }
        // Both streams are closed by use even when the transfer throws. The whole source length is
        // transferred, starting at position 0 of the destination.
        try {
            inputStream.use { fis: FileInputStream ->
                FileOutputStream(dstFile).use { fos ->
                    val src: FileChannel = fis.channel
                    val dest: FileChannel = fos.channel
                    dest.transferFrom(src, 0, src.size())
                }
            }
        } catch (ex: IOException) {
            // I/O failures while copying are ignored
        }
    }

    fun getInternalFilePath(context: Context, filename: String?): String {
        return context.filesDir.absolutePath + "/" + filename
    }

    /**
     * Creates the directory and the file's parent folders when missing, but never the file itself.
     * It returns the path object, and mkdirs results are ignored.
     */
    fun getOrCreateFile(dir: File, fileName: String): File {
        val directory = File(dir.absolutePath)
        var result: File? = if (!directory.exists()) directory else null
        if (result != null) {
            result.mkdirs()
        }
        result = File(directory, fileName)
        result.parentFile?.let { parent ->
            val creatable = if (!parent.exists()) parent else null
            if (creatable != null) {
                creatable.mkdirs()
            }
        }
        return result
    }

    /**
     * Recurses into directories and writes only regular files, so empty directories leave no
     * entry. A directory whose listing fails is logged and skipped. The caller must finish and
     * close out afterwards.
     */
    @Throws(IOException::class)
    fun addToZip(paramFile: File, basePath: String, out: ZipOutputStream) {
        Log.d("FileUtils", "zipEntry sourcePath=$basePath, sourceFile=$paramFile")
        if (paramFile.isDirectory) {
            val files = paramFile.listFiles()
            if (files != null) {
                for (file in files) {
                    addToZip(file, basePath, out)
                }
            } else {
                Log.e("FileUtils", "$paramFile list is null")
            }
        } else {
            FileInputStream(paramFile).buffered().use { bufferedInputStream ->
                val filename = paramFile.path.substring(basePath.length + 1, paramFile.path.length)
                val entry = ZipEntry(filename).apply { time = paramFile.lastModified() }
                out.putNextEntry(entry)
                // Copies in 2 KB blocks until read returns -1, then closes the entry before the
                // input stream is closed.
                val data = ByteArray(1024 * 2)
                do {
                    val count = bufferedInputStream.read(data, 0, data.size)
                    if (count == -1) break
                    out.write(data, 0, count)
                } while (true)
                out.closeEntry()
            }
        }
    }
}
