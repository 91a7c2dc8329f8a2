package com.samsung.android.pentastic.internal

import android.content.Context
import java.io.File

/**
 * A content step of the backup: copies its files from the app into cacheDir, and back.
 */
interface BackupStep {
    fun doBackup(context: Context, cacheDir: File)

    fun doRestore(context: Context, cacheDir: File)
}
