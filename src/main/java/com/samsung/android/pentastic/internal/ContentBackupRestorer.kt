/*
 * Copies custom icon files from local storage into a backup cache directory and back again, with
 * kind selecting which files. Kind 0 handles the floating icon file, and only when the device
 * reports floating icon support; any other kind handles the two pen hover icon files. Backup
 * copies each file that LocalFileUtils finds into a file of the same name in cacheDir. Restore
 * scans cacheDir and copies files with matching names to their internal file paths.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.LocalFileUtils
import java.io.File

class ContentBackupRestorer(val kind: Int) : BackupStep {

    override fun doBackup(context: Context, cacheDir: File) {
        when (kind) {
            0 -> {
                if (Features.isFloatingIconSupported(context)) {
                    val floatingFile = LocalFileUtils.getFile(context, "custom_floating_icon_file")
                    // A missing source file is skipped without error, so the backup holds only the
                    // files that exist.
                    if (floatingFile != null) {
                        FileUtils.copyFile(floatingFile, FileUtils.getOrCreateFile(cacheDir, "custom_floating_icon_file"))
                    }
                    Log.d("FloatingIconContentBnR", "doBackup")
                }
            }
            else -> {
                // Both pen files are copied on their own, so the backup may hold either one, both
                // or neither.
                val penOriginalFile = LocalFileUtils.getFile(context, "custom_original_pen_hover_icon")
                if (penOriginalFile != null) {
                    FileUtils.copyFile(penOriginalFile, FileUtils.getOrCreateFile(cacheDir, "custom_original_pen_hover_icon"))
                }
                val penFile = LocalFileUtils.getFile(context, "custom_pen_hover_icon")
                if (penFile != null) {
                    FileUtils.copyFile(penFile, FileUtils.getOrCreateFile(cacheDir, "custom_pen_hover_icon"))
                }
                Log.d("PointerContentBnR", "doBackup")
            }
        }
    }

    override fun doRestore(context: Context, cacheDir: File) {
        when (kind) {
            0 -> {
                // On unsupported devices restore does nothing and leaves any cached floating icon
                // file where it is.
                if (Features.isFloatingIconSupported(context)) {
                    // listFiles returns null when cacheDir is not a readable directory; the safe
                    // call then copies nothing, but the restore is still logged.
                    cacheDir.listFiles()?.forEach { cached ->
                        if (cached.name == "custom_floating_icon_file") {
                            FileUtils.copyFile(cached, File(FileUtils.getInternalFilePath(context, "custom_floating_icon_file")))
                            Log.v("FloatingIconContentBnR", "content name : ${cached.name}")
                        }
                    }
                    Log.d("FloatingIconContentBnR", "doRestore")
                }
            }
            else -> {
                // Files in cacheDir with other names are ignored; each matching file overwrites
                // its internal copy.
                cacheDir.listFiles()?.forEach { cached ->
                    if (cached.name == "custom_original_pen_hover_icon") {
                        FileUtils.copyFile(cached, File(FileUtils.getInternalFilePath(context, "custom_original_pen_hover_icon")))
                        Log.v("PointerContentBnR", "content name : ${cached.name}")
                    }
                    if (cached.name == "custom_pen_hover_icon") {
                        FileUtils.copyFile(cached, File(FileUtils.getInternalFilePath(context, "custom_pen_hover_icon")))
                        Log.v("PointerContentBnR", "content name : ${cached.name}")
                    }
                }
                Log.d("PointerContentBnR", "doRestore")
            }
        }
    }
}
