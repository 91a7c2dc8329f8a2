package com.samsung.android.pentastic.internal

import android.content.Context
import android.net.Uri
import com.samsung.android.pentastic.common.Log
import java.io.File
import java.io.FileInputStream

object FileUriCopier {
    /** Writes the whole file into the document at uri, replacing what it held. */
    fun copyToUri(context: Context, file: File, uri: Uri) {
        context.contentResolver.openOutputStream(uri, "wt").use { output ->
            FileInputStream(file).use { input ->
                input.copyTo(output!!)
            }
        }
        Log.v("SmartSwitchFileUtils", "copyToUri ${file.path} > $uri")
    }
}
