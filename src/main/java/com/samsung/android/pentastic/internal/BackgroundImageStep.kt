/*
 * Backup and restore each reload the theme metadata to get the keys, copying files between
 * internal storage and cacheDir under the same names in both places. Restore therefore accepts
 * only cached files named after themes present on this device.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.BackgroundSettingUtils
import com.samsung.android.pentastic.common.utils.LocalFileUtils
import com.samsung.android.pentastic.settings.data.MetadataContainer
import java.io.File

/**
 * The custom background image of each air command theme, kept in internal storage under the
 * theme's unique key.
 */
class BackgroundImageStep : BackupStep {

    override fun doBackup(context: Context, cacheDir: File) {
        getUniqueKeys(context).forEach { key ->
            val backgroundFile = LocalFileUtils.getFile(context, key)
            // Themes without a custom background have no file and are skipped.
            if (backgroundFile != null && backgroundFile.exists()) {
                FileUtils.copyFile(backgroundFile, FileUtils.getOrCreateFile(cacheDir, key))
            }
        }
        Log.d("AirCommandContentBnR", "doBackup")
    }

    override fun doRestore(context: Context, cacheDir: File) {
        val keys = getUniqueKeys(context)
        // listFiles returns null when cacheDir is missing or not a directory, and then nothing is
        // restored.
        cacheDir.listFiles()?.forEach { cached ->
            if (cached.name in keys) {
                FileUtils.copyFile(cached, File(FileUtils.getInternalFilePath(context, cached.name)))
                Log.v("AirCommandContentBnR", "content name : ${cached.name}")
            }
        }
        Log.d("AirCommandContentBnR", "doRestore")
    }

    private fun getUniqueKeys(context: Context): List<String> {
        val metadataContainer = MetadataContainer(context.applicationContext)
        metadataContainer.loadAllApplicationMetaData()
        // Themes whose unique key is null are dropped; a missing list 0 throws
        // NullPointerException at the !!.
        return metadataContainer.getDataList(0)!!.mapNotNull { BackgroundSettingUtils.getUniqueKey(it) }
    }
}
