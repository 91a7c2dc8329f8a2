package com.samsung.android.pentastic.internal

import android.content.Context
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.LocalFileUtils
import com.samsung.android.pentastic.common.utils.SoundFileUtils
import java.io.File

/**
 * The custom attach and detach sound files. Their names are those of the picked files, so they
 * are kept in a folder of their own; the names themselves are restored by SoundSettingJsonCodec.
 */
class SoundFileStep : BackupStep {

    override fun doBackup(context: Context, cacheDir: File) {
        val soundDir = File(cacheDir, "sounds")
        for (type in 0 until SoundFileUtils.TOTAL_SOUND_TYPES) {
            // Null when no custom sound of this type is stored.
            val fileName = SoundFileUtils.getStoredFileName(context, type) ?: continue
            FileUtils.copyFile(LocalFileUtils.getFile(context, fileName)!!, FileUtils.getOrCreateFile(soundDir, fileName))
        }
        Log.d("SoundContentBnR", "doBackup")
    }

    override fun doRestore(context: Context, cacheDir: File) {
        File(cacheDir, "sounds").listFiles()?.forEach { cached ->
            FileUtils.copyFile(cached, File(FileUtils.getInternalFilePath(context, cached.name)))
            Log.v("SoundContentBnR", "content name : ${cached.name}")
        }
        Log.d("SoundContentBnR", "doRestore")
    }
}
