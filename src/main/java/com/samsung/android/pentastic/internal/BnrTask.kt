/*
 * Runs one backup or restore job on whatever thread calls run, picked by mode: 0 backs up and any
 * other value restores. Backup wipes the cache dir, fills a smart_switch staging folder with a
 * settings JSON and content files, zips it to temp.zip, encrypts that into ResultData.zip with the
 * request's password and encryption type, copies it to the first request uri and broadcasts a
 * result. Restore moves the request's documents into the same staging folder, decrypts
 * ResultData.zip into RestoreData.zip, unzips it, and replays each folder through the same step
 * and setting classes that backup used. Both branches use the cache dir as scratch space and wipe
 * it at the start, so two tasks must not run at the same time. Every outcome is reported as a
 * broadcast that only receivers holding the given permission get.
 */
package com.samsung.android.pentastic.internal

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.DocumentsContract

import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.ui.base.PluginServiceManager

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the request and the mode; all work happens inside run, so the caller decides the thread by
 * where it runs this Runnable.
 */
class BnrTask (
    val context: Context,
    val param: BnrTaskRequest,
    val mode: Int
) : Runnable {

    override fun run() {
        // Only exactly 0 selects backup; 1, 2 or any other value falls through to restore.
        if (mode == 0) {
            val date = param.exportSessionTime
            val source = param.source

            Log.d("SmartSwitchBnR", "startBackup")
            // deleteRecursively also removes the cache dir itself; the mkdirs call below recreates
            // it together with smart_switch, which the later cacheDir paths need.
            context.cacheDir?.let {
                File(it.absolutePath).deleteRecursively()
            } ?: run {
                Log.e("SmartSwitchBnR", "no cacheDir to clear")
            }
            // type 1 is the "settings" folder, type 0 the "contents" folder
            val backupList = mutableListOf<BackupTarget>()
            // Settings are processed before contents because forEach follows list order.
            backupList.add(BackupTarget(1))
            backupList.add(BackupTarget(0))

            // Staging root for every target; restore later recognises only top-level folders named
            // settings and contents, so the layout written here must keep those names at that
            // level.
            val zipPath = File(context.cacheDir, "smart_switch")
            if (!zipPath.exists()) zipPath.mkdirs()

            backupList.toList().forEach { target ->
                val childFolder = File(zipPath, target.folderName())
                when (target.type) {
                    // This branch does not create childFolder, so each content step gets a folder
                    // that may not exist yet and all four steps get the same folder.
                    0 -> {
                        listOf(
                            BackgroundImageStep(),
                            ContentBackupRestorer(0),
                            ContentBackupRestorer(1),
                            SoundFileStep()
                        ).forEach { restorer ->
                            restorer.doBackup(context, childFolder)
                        }
                    }
                    else -> {
                        val json = JSONObject()
                        json.put("version", "1.0")
                        // Restore reads each value back with getJSONObject(item.key), so
                        // item.toJson must yield a JSONObject, or that item is skipped on restore.
                        // Two items with the same key would overwrite each other here.
                        listOf(
                            AirCommandSettingSerializer(),
                            FloatingIconSettingJson(),
                            PointerSettingJsonCodec(),
                            SoundSettingJsonCodec(),
                            DoubleTapSettingJson()
                        ).forEach { item ->
                            json.put(item.key, item.toJson(context))
                        }
                        // writeText replaces any earlier contents, so the file holds only this
                        // run's JSON.
                        if (!childFolder.exists()) childFolder.mkdirs()
                        val jsonFile = File(childFolder, "settings.json")
                        if (!jsonFile.exists()) jsonFile.createNewFile()
                        jsonFile.writeText(json.toString())
                        Log.d("SmartSwitchSettings", "doBackup")
                    }
                }
                Log.d("SmartSwitchBnR", "doBackup : ${target.folderName()} success : true")
            }

            // Set to true only after the encrypted file exists, has been copied and the success
            // broadcast has gone out; otherwise the failure broadcast below is sent.
            var backupSuccess = false
            val target = File(context.cacheDir, "temp.zip")
            Log.v("SmartSwitchBnR", "start main zip compress")
            val sourcePath = zipPath.absolutePath
            val outputPath = target.absolutePath
            Log.d("FileUtils", "zip sourcePath=$sourcePath, output=$outputPath")
            val sourceFile = File(sourcePath)
            // After the mkdirs above this is a directory, so the zip is normally built; if it were
            // neither, temp.zip would not exist and the failure path would run.
            if (sourceFile.isFile || sourceFile.isDirectory) {
                FileOutputStream(outputPath).use { fileOutput ->
                    BufferedOutputStream(fileOutput).use { bufferedOutput ->
                        ZipOutputStream(bufferedOutput).use { zipOutput ->
                            zipOutput.setLevel(8)
                            FileUtils.addToZip(sourceFile, sourcePath, zipOutput)
                            // finish writes the zip central directory while the streams are still
                            // open; the nested use blocks then close the zip, buffer and file in
                            // that order.
                            zipOutput.finish()
                        }
                    }
                }
            }
            Log.v("SmartSwitchBnR", "end main zip compress")

            if (target.exists()) {
                // Restore looks for exactly this name among the copied documents, so the two names
                // must stay in step.
                val zipFile = File(context.cacheDir, "ResultData.zip")
                val passFile = param.password
                val encryption = param.encryptionType
                Log.v("SmartSwitchBnR", "path ${zipFile.path}")
                FileInputStream(target).use { input ->
                    FileOutputStream(zipFile).use { output ->
                        val encryptionOutputStream = AnalyticsTask(4).encryptOutput(output, encryption, passFile)
                        encryptionOutputStream.use { outputStream ->
                            input.copyTo(outputStream, 1024)
                        }
                    }
                }
                // Only the encrypted copy is kept; the plain archive is removed as soon as
                // encryption finishes.
                target.deleteRecursively()
                if (zipFile.exists()) {
                    Log.d("SmartSwitchBnR", "success backup")
                    // The first uri is the destination; an empty uri list throws here before any
                    // broadcast is sent.
                    FileUriCopier.copyToUri(context, zipFile, param.uris[0])
                    Log.i("SmartSwitchReceiver", "SmartSwitch send success backup")
                    // RESULT 0 with ERR_CODE 0 marks success; source and session time are echoed
                    // back from the request so the receiver can match the response.
                    Intent("com.samsung.android.intent.action.RESPONSE_BACKUP_PENTASTIC").apply {
                        putExtra("RESULT", 0)
                        putExtra("ERR_CODE", 0)
                        putExtra("REQ_SIZE", 0)
                        putExtra("SOURCE", source)
                        putExtra("EXPORT_SESSION_TIME", date)
                    }.also { intent -> context.sendBroadcast(intent, "com.wssnps.permission.COM_WSSNPS") }
                    backupSuccess = true
                } else {
                    Log.e("SmartSwitchBnR", "Failed to encrypt file")
                }
            }
            // Failure is always reported as RESULT 1 with ERR_CODE 3, the same pair the restore
            // branch uses when it finds no data.
            if (!backupSuccess) {
                Log.e("SmartSwitchReceiver", "SmartSwitch send fail backup")
                Intent("com.samsung.android.intent.action.RESPONSE_BACKUP_PENTASTIC").apply {
                    putExtra("RESULT", 1)
                    putExtra("ERR_CODE", 3)
                    putExtra("REQ_SIZE", 0)
                    putExtra("SOURCE", source)
                    putExtra("EXPORT_SESSION_TIME", date)
                }.also { intent -> context.sendBroadcast(intent, "com.wssnps.permission.COM_WSSNPS") }
            }
        } else {
            Log.d("SmartSwitchBnR", "startRestore")
            context.cacheDir?.let {
                File(it.absolutePath).deleteRecursively()
            } ?: run {
                Log.e("SmartSwitchBnR", "no cacheDir to clear")
            }
            val resultFileUris = param.uris
            val settingSource = param.source

            // The first uri is the base and the rest are documents; with zero or one uri this
            // whole block is skipped and the success broadcast at the end is still sent.
            if (resultFileUris.size > 1) {
                val path = context.cacheDir.path.let {
                    File(it, "smart_switch")
                }

                // Copy every document below the base uri into the local dir and delete the source
                val baseUri = resultFileUris[0]
                val srcUris = resultFileUris.subList(1, resultFileUris.size)
                val startTime = SystemClock.elapsedRealtime()
                // A document uri yields its own id, a tree uri the tree root id; either is used as
                // the prefix to strip from each source document id.
                val baseDocId = if (DocumentsContract.isDocumentUri(context, baseUri)) {
                    DocumentsContract.getDocumentId(baseUri)
                } else {
                    DocumentsContract.getTreeDocumentId(baseUri)
                }
                val dstPath = path.absolutePath
                val canonicalDstRoot = path.canonicalPath
                Log.v("BnRDocumentStorageAccessHelper", "moveUrisToDir src[$baseDocId] > dst[$dstPath]")
                var copiedCount = 0
                for (srcUri in srcUris) {
                    if (DocumentsContract.isDocumentUri(context, srcUri)) {
                        val docId = DocumentsContract.getDocumentId(srcUri)
                        // Replaces the first occurrence of the base id with the local dir, e.g.
                        // base "A:base" and doc "A:base/settings/x.json" give dstPath +
                        // "/settings/x.json"; escaping keeps regex characters in the id and "$" in
                        // the path literal.
                        val localPath = Regex(Regex.escape(baseDocId))
                            .replaceFirst(docId, Regex.escapeReplacement(dstPath))
                        val dstFile = File(localPath)
                        // Documents must not point outside the target dir
                        if (!dstFile.canonicalPath.startsWith(canonicalDstRoot + File.separator)) {
                            Log.e("BnRDocumentStorageAccessHelper", "moveUrisToDir skip docId outside target dir [$docId]")
                            continue
                        }
                        val parentFile = dstFile.parentFile
                        // A failed mkdirs is only logged; the FileOutputStream below then throws,
                        // the outer catch logs it and copied stays false.
                        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                            Log.e("BnRDocumentStorageAccessHelper", "ParentFile mkdirs failed")
                        }
                        var copied = false
                        try {
                            context.contentResolver.openInputStream(srcUri).use { input ->
                                FileOutputStream(dstFile).use { output ->
                                    BufferedInputStream(input).use { bufferedInput ->
                                        BufferedOutputStream(output).use { bufferedOutput ->
                                            copied = try {
                                                val buffer = ByteArray(32768)
                                                var total = 0L
                                                var lastReported = 0L
                                                while (true) {
                                                    val read = bufferedInput.read(buffer)
                                                    if (read == -1) break
                                                    bufferedOutput.write(buffer, 0, read)
                                                    total += read.toLong()
                                                    if (total - lastReported >= 1048576L) {
                                                        lastReported = total
                                                    }
                                                }
                                                true
                                            } catch (e: Exception) {
                                                Log.e("SmartSwitchFileUtils", "cpStream $e")
                                                false
                                            }
                                            Log.v(
                                                "SmartSwitchFileUtils",
                                                "cpUriToFile result :$copied, srcUri : $srcUri), dstFile : " +
                                                    "${dstFile.absolutePath}(${dstFile.length()})"
                                            )
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("SmartSwitchFileUtils", "cpUriToFile $e")
                        }
                        // The source document is deleted only after a successful copy, so a failed one
                        // keeps the only copy of its data. Only FileNotFoundException is caught.
                        val deleted = copied && try {
                            DocumentsContract.deleteDocument(context.contentResolver, srcUri)
                        } catch (e: FileNotFoundException) {
                            Log.e("BnRDocumentStorageAccessHelper", "moveUrisToDir delete FileNotFoundException [$docId]")
                            false
                        }
                        // Counts only moved files, so a document copied locally but not deleted at
                        // its source is on disk but missing from copiedCount.
                        if (copied && deleted) {
                            copiedCount++
                        }
                        Log.v(
                            "BnRDocumentStorageAccessHelper",
                            "moveUrisToDir docId[$docId] > localPath[$localPath], copy[$copied], del[$deleted]"
                        )
                    }
                }
                Log.v(
                    "BnRDocumentStorageAccessHelper",
                    "moveUrisToDir done [$copiedCount] files moved, time[${SystemClock.elapsedRealtime() - startTime}]"
                )

                // Lists every staged file and folder, the root included, to the verbose log.
                path.walkTopDown().forEach {
                    Log.v("SmartSwitchFileUtils", "fN : ${it.name} , type : ${if (it.isDirectory) "d" else "f"}")
                }
                Log.v("SmartSwitchBnR", "SmartSwitch request restore, cpCount = $copiedCount")

                // ResultData.zip must be among the copied documents, directly under smart_switch.
                // When it is missing or can't be decrypted, RestoreData.zip is not left behind, nothing
                // is unzipped and the failure response below is sent.
                val resultFile = File(path, "ResultData.zip")
                val restoreFile = File(path, "RestoreData.zip")
                val decryption = param.encryptionType
                val secretCode = param.password
                // A missing ResultData.zip makes FileInputStream throw FileNotFoundException, an
                // IOException, so it is handled by the catch below.
                try {
                    FileInputStream(resultFile).use { input ->
                        AnalyticsTask(4).decryptInput(input, decryption, secretCode).use { decryptedInput ->
                            FileOutputStream(restoreFile).use { output ->
                                Log.v("SmartSwitchBnR", "decryptFile, src : ${resultFile.path}")
                                Log.v("SmartSwitchBnR", "decryptFile, dest :  ${restoreFile.path}")
                                val buffer = ByteArray(1024)
                                // When decryption gives no stream, RestoreData.zip is still
                                // created empty; the unzip step then finds no entries.
                                if (decryptedInput == null) {
                                    Log.d("SmartSwitchBnR", "decryptFile, InputStream is null")
                                } else {
                                    while (true) {
                                        val read = decryptedInput.read(buffer, 0, 1024)
                                        if (read == -1) break
                                        output.write(buffer, 0, read)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    Log.e("SmartSwitchBnR", "decryptFile $e")
                    restoreFile.delete()
                }
                // The encrypted archive is removed whether or not decryption worked.
                resultFile.deleteRecursively()

                // Same folder as path above, so unzipped entries land beside the documents copied
                // earlier.
                val settingFolder = File(context.cacheDir, "smart_switch")
                if (!settingFolder.exists()) settingFolder.mkdirs()
                Log.v("SmartSwitchBnRFactory", "unzip path : ${settingFolder.path} , exist : ${settingFolder.exists()}")
                val canonicalRoot = settingFolder.canonicalPath
                if (restoreFile.exists()) FileInputStream(restoreFile).use { fileInput ->
                    ZipInputStream(fileInput).use { zipInput ->
                        while (true) {
                            // Entry names are resolved against settingFolder; a name such as
                            // "../x" resolves outside the root and is skipped by the check below.
                            val entry = zipInput.nextEntry ?: break
                            val targetFile = File(settingFolder, entry.name)
                            // Entries must not point outside the target dir
                            val canonicalTarget = targetFile.canonicalPath
                            if (canonicalTarget != canonicalRoot &&
                                !canonicalTarget.startsWith(canonicalRoot + File.separator)
                            ) {
                                Log.e("FileUtils", "skip entry outside target dir")
                                continue
                            }
                            if (entry.isDirectory) {
                                // mkdirs also returns false when the folder already exists, so
                                // this log does not by itself mean the entry failed.
                                if (!File(targetFile.absolutePath).mkdirs()) {
                                    Log.v("FileUtils", "making DIR is fail in entry is directory")
                                    Log.v("FileUtils", "targetFile absolutePath : ${targetFile.absolutePath}")
                                }
                                continue
                            }
                            // After the first file in a folder the parent already exists and this
                            // logs for each later file there; the parent is never null because the
                            // target lies under settingFolder.
                            if (!File(targetFile.parent).mkdirs()) {
                                Log.v("FileUtils", "making DIR is fail in entry is not directory")
                                Log.v("FileUtils", "targetFile absolutePath : ${targetFile.absolutePath}")
                                Log.v("FileUtils", "targetFile parent : ${targetFile.parent}")
                            }
                            FileOutputStream(targetFile).use { output ->
                                val buffer = ByteArray(2048)
                                // zipInput.read returns -1 at the end of the current entry, so
                                // each loop copies just one entry.
                                while (true) {
                                    val read = zipInput.read(buffer)
                                    if (read == -1) break
                                    output.write(buffer, 0, read)
                                }
                            }
                        }
                    }
                }
                // Removes the decrypted archive once its entries are extracted, or does nothing
                // when decryption failed.
                restoreFile.deleteRecursively()

                val restoreList = mutableListOf<BackupTarget>()
                val files = settingFolder.listFiles()
                Log.v("SmartSwitchBnRFactory", "unzip file list size : ${files?.size}")
                // Only top-level names count; listFiles gives no fixed order, so whether settings
                // or contents is restored first is not guaranteed.
                settingFolder.listFiles()?.forEach { file ->
                    Log.v("SmartSwitchBnRFactory", "name : ${file.name}")
                    when (file.name) {
                        "settings" -> restoreList.add(BackupTarget(1))
                        "contents" -> restoreList.add(BackupTarget(0))
                    }
                }
                // No recognised folder means nothing to restore; the task reports failure and
                // returns early, skipping the cache cleanup and pen settings step below.
                if (restoreList.isEmpty()) {
                    Log.e("SmartSwitchBnR", "backup data is empty")
                    Log.e("SmartSwitchReceiver", "SmartSwitch send fail restore")
                    Intent("com.samsung.android.intent.action.RESPONSE_RESTORE_PENTASTIC").apply {
                        putExtra("RESULT", 1)
                        putExtra("ERR_CODE", 3)
                        putExtra("REQ_SIZE", 0)
                        putExtra("SOURCE", settingSource)
                        // The cast selects the String overload of putExtra, which a bare null
                        // would leave ambiguous.
                        putExtra("EXPORT_SESSION_TIME", null as String?)
                    }.also {
                        context.sendBroadcast(it, "com.wssnps.permission.COM_WSSNPS")
                    }
                    return
                }
                restoreList.forEach { restoreTarget ->
                    Log.d("SmartSwitchBnR", "doRestore : ${restoreTarget.folderName()}")
                    val childFolder = File(settingFolder, restoreTarget.folderName())
                    when (restoreTarget.type) {
                        0 -> {
                            listOf(
                                BackgroundImageStep(),
                                ContentBackupRestorer(0),
                                ContentBackupRestorer(1),
                                SoundFileStep()
                            ).forEach { restorer ->
                                restorer.doRestore(context, childFolder)
                            }
                        }
                        else -> {
                            // A missing settings.json is only logged, so the other target in
                            // restoreList still runs.
                            if (!childFolder.exists()) childFolder.mkdirs()
                            val jsonFile = File(childFolder, "settings.json")
                            if (!jsonFile.exists()) {
                                Log.e("SmartSwitchSettings", "doRestore jsonFile is not exists")
                            } else {
                                // Malformed JSON becomes an empty object, so every item's lookup
                                // below fails and is skipped while the restore still counts as
                                // done.
                                val json = try {
                                    JSONObject(jsonFile.readText())
                                } catch (e: JSONException) {
                                    Log.e("SmartSwitchSettings", "makeJSONObject error")
                                    JSONObject()
                                }
                                listOf(
                                    AirCommandSettingSerializer(),
                                    FloatingIconSettingJson(),
                                    PointerSettingJsonCodec(),
                                    SoundSettingJsonCodec(),
                                    DoubleTapSettingJson()
                                ).forEach { item ->
                                    val key = item.key
                                    // Each item is looked up on its own, so one missing or
                                    // non-object value skips only that item and the rest are still
                                    // applied.
                                    val itemJson = try {
                                        json.getJSONObject(key)
                                    } catch (e: JSONException) {
                                        Log.e("JsonUtils", "getJSONObject : item = $key")
                                        null
                                    }
                                    if (itemJson != null) {
                                        item.fromJson(context, itemJson)
                                    }
                                }
                                Log.d("SmartSwitchSettings", "doRestore")
                            }
                        }
                    }
                }
            }

            // Removes all staged files, including those from a partly failed restore, before the
            // success response is sent.
            if (context.cacheDir != null) {
                File(context.cacheDir.absolutePath).deleteRecursively()
            } else {
                Log.e("SmartSwitchBnR", "no cacheDir to clear")
            }
            // The service is bound before the coroutine starts so that applyPenSettings receives a
            // manager that has already been asked to bind.
            val pluginServiceManager = PluginServiceManager(context.applicationContext).apply {
                bind()
            }
            // The launch does not wait, so run returns and the success broadcast goes out while
            // applyPenSettings may still be running on the IO dispatcher.
            CoroutineScope(Dispatchers.IO).launch {
                applyPenSettings(context, pluginServiceManager)
            }
            Log.d("SmartSwitchBnR", "success restore")
            Log.i("SmartSwitchReceiver", "SmartSwitch send success restore")
            // Sent whenever the restore branch does not return early, including when there were
            // fewer than two uris or when items were skipped above.
            Intent("com.samsung.android.intent.action.RESPONSE_RESTORE_PENTASTIC").apply {
                putExtra("RESULT", 0)
                putExtra("ERR_CODE", 0)
                putExtra("REQ_SIZE", 0)
                putExtra("SOURCE", settingSource)
                putExtra("EXPORT_SESSION_TIME", null as String?)
            }.also {
                context.sendBroadcast(it, "com.wssnps.permission.COM_WSSNPS")
            }
        }
    }
}
