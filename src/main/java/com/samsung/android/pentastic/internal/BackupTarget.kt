package com.samsung.android.pentastic.internal

/**
 * One top-level folder of the backup archive: type 1 is "settings" (settings.json), type 0
 * "contents" (the files of the content steps).
 */
class BackupTarget(val type: Int) {
    fun folderName(): String = if (type == 1) "settings" else "contents"
}
