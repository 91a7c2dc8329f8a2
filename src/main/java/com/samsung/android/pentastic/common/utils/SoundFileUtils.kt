/*
 * Manages the sounds played when the pen is attached or detached. saveSoundFile copies a picked
 * URI into filesDir under its display name plus a type digit and records that name in preferences,
 * with one key per type. setSPenSoundIntoSystem copies either those stored files or a package's
 * raw resources into two fixed temp files, then hands their file descriptors to the gesture
 * manager. A sound whose temp file is absent is reset. Type values index TEMP_PEN_SOUND_FILE_NAME,
 * so ATTACH_SOUND and DETACH_SOUND must match its order.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.reflection.SpenGestureManagerWrapper
import com.samsung.android.pentastic.settings.data.Metadata
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Paths

object SoundFileUtils {
    private const val TAG = "SoundFileUtils"

    private const val DEFAULT_FILE_NAME = "custom_sound"

    private val TEMP_PEN_SOUND_FILE_NAME = arrayOf(
        "temp_pen_attach_sound",
        "temp_pen_detach_sound"
    )

    const val ATTACH_SOUND: Int = 0
    const val DETACH_SOUND: Int = 1

    /**
     * This is the loop bound for both types and must equal the size of TEMP_PEN_SOUND_FILE_NAME.
     */
    const val TOTAL_SOUND_TYPES: Int = 2

    private fun copySoundFile(context: Context?, metadata: Metadata) {
        if (context == null) {
            return
        }

        if (metadata.isCustom) {
            for (i in 0 until TOTAL_SOUND_TYPES) {
                // Each temp file is deleted first. A type with no stored file then has no temp
                // file and is reset later, instead of keeping an older sound.
                LocalFileUtils.deleteFile(context, TEMP_PEN_SOUND_FILE_NAME[i])
                val storedFile = getStoredFile(context, i) ?: continue
                if (storedFile.exists()) {
                    try {
                        Files.newInputStream(Paths.get(storedFile.absolutePath)).use { inputStream -> copySoundFile(context, inputStream, TEMP_PEN_SOUND_FILE_NAME[i]) }
                    } catch (e: IOException) {
                        Log.e(TAG, "close sound input stream failed = $e")
                    }
                }
            }
        } else {
            // Built-in sound case
            for (i in metadata.soundResId.indices) {
                // The indices of soundResId also index TEMP_PEN_SOUND_FILE_NAME, so it must hold
                // at most two entries. An id of 0 or less leaves that type without a temp file.
                LocalFileUtils.deleteFile(context, TEMP_PEN_SOUND_FILE_NAME[i])
                if (metadata.soundResId[i] > 0) {
                    // The ids are looked up in the Resources of metadata.packageName, not in this
                    // app's own resources.
                    val res = ResourceUtils.getResources(context, metadata.packageName)
                    if (res != null) {
                        try {
                            res.openRawResource(metadata.soundResId[i]).use { inStream -> copySoundFile(context, inStream, TEMP_PEN_SOUND_FILE_NAME[i]) }
                        } catch (e: IOException) {
                            Log.e(TAG, "close sound input stream failed = $e")
                        }
                    }
                }
            }
        }
    }

    private fun getInternalFileName(origFileName: String?, type: Int): String? {
        if (TextUtils.isEmpty(origFileName)) return null
        // The type is appended as one digit, e.g. "bell.mp3" with DETACH_SOUND becomes
        // "bell.mp31". getDisplayFileName relies on this single trailing character.
        return origFileName + type
    }

    private fun getStoredFile(context: Context?, type: Int): File? {
        return LocalFileUtils.getFile(context, getStoredFileName(context, type))
    }

    fun getDisplayFileName(context: Context?, type: Int): String? {
        val storedFileName = getStoredFileName(context, type)
        if (TextUtils.isEmpty(storedFileName)) {
            return null
        }

        // Drops the type digit added by getInternalFileName, e.g. "bell.mp31" gives "bell.mp3".
        return storedFileName!!.substring(0, storedFileName.length-1)
    }

    fun getStoredFileName(context: Context?, type: Int): String? {
        // Any type other than DETACH_SOUND reads the attach key.
        val key = if (type == DETACH_SOUND) "detach_file_name" else "attach_file_name"
        val storedFileName = PreferenceUtils.readString(context, key, null)
        val file = LocalFileUtils.getFile(context, storedFileName)
        // A recorded name is returned only while its file still exists in filesDir; otherwise the
        // result is null.
        if (file != null && file.exists()) {
            return storedFileName
        }

        setStoredFileName(context, type, null)
        return null
    }

    fun getStoredFileUri(context: Context?, type: Int): Uri? {
        return LocalFileUtils.getFileUri(context, getStoredFileName(context, type))
    }

    /**
     * if the attach sound or the detach sound is a custom sound file, return true.
     */
    fun hasCustomSoundFiles(context: Context?): Boolean {
        if (context == null) return false

        for (i in 0 until TOTAL_SOUND_TYPES) {
            val storedFileName = getStoredFileName(context, i)
            if (!TextUtils.isEmpty(storedFileName)) {
                return true
            }
        }
        return false
    }

    /**
     * Copies the picked content into filesDir as name plus type, records it, and returns the
     * internal name. It returns null for invalid input or a URI that cannot be opened or copied.
     */
    fun saveSoundFile(context: Context?, uri: Uri?, type: Int): String? {
        if (context == null || uri == null || type < ATTACH_SOUND || type > DETACH_SOUND) {
            return null
        }

        val origFileName = LocalFileUtils.getFileNameFromUri(context, uri, DEFAULT_FILE_NAME)
        val internalFileName = getInternalFileName(origFileName, type)
        // An existing file with the same internal name is reused without copying. Picking a file
        // whose display name was saved before for this type therefore does not reread the URI.
        if (LocalFileUtils.exists(context, internalFileName)) {
            setStoredFileName(context, type, internalFileName)
        } else {
            try {
                val contentResolver = context.getContentResolver()
                // Failures of openInputStream surface as IOException, such as
                // FileNotFoundException, and return null. use closes the stream only if one was
                // opened.
                contentResolver.openInputStream(uri).use { istream ->
                    if (istream == null) return null
                    // A failed copy may leave a partial file, which would be reused as stored.
                    if (!LocalFileUtils.copyFile(context, istream, internalFileName)) {
                        LocalFileUtils.deleteFile(context, internalFileName)
                        return null
                    }
                    // The previous name is read before the new one is recorded, and that file is
                    // deleted only afterwards, so the preference never points at a removed file.
                    // prevFileName cannot equal internalFileName because that file did not exist
                    // before the copy.
                    val prevFileName = getStoredFileName(context, type)
                    setStoredFileName(context, type, internalFileName)
                    LocalFileUtils.deleteFile(context, prevFileName)
                }
            } catch (e: IOException) {
                Log.e(TAG, "Cannot open image : $e")
                return null
            }
        }
        return internalFileName
    }

    fun setSPenSoundIntoSystem(context: Context?, spenGestureManager: SpenGestureManagerWrapper?, metadata: Metadata?) {
        if (context == null || metadata == null || spenGestureManager == null) return
        // The temp files must be refreshed before the call below applies them.
        copySoundFile(context, metadata)

        setSPenSoundIntoSystem(context, spenGestureManager)
    }

    fun setStoredFileName(context: Context?, type: Int, fileName: String?) {
        val file = LocalFileUtils.getFile(context, fileName)
        // Only names of existing files in filesDir are recorded. A null, empty or missing name
        // leaves the preference unchanged.
        if (file == null || !file.exists()) {
            return
        }

        val key = if (type == DETACH_SOUND) "detach_file_name" else "attach_file_name"
        PreferenceUtils.writeString(context, key, fileName)
    }

    private fun setSPenSoundIntoSystem(context: Context?, spenGestureManager: SpenGestureManagerWrapper?) {
        if (context == null || spenGestureManager == null) return

        for (i in 0 until TOTAL_SOUND_TYPES) {
            try {
                // A missing temp file gives a null stream and so a null fd, which resets that
                // sound. use closes a non-null stream once the set call returns, so the descriptor
                // is valid only during that call.
                LocalFileUtils.getLocalFileInputStream(context, TEMP_PEN_SOUND_FILE_NAME[i]).use { istream ->
                    val fd = istream?.fd
                    if (i == ATTACH_SOUND) {
                        if (fd == null) {
                            spenGestureManager.resetPenAttachSound(context)
                        } else {
                            spenGestureManager.setPenAttachSound(context, fd)
                        }
                    } else {
                        if (fd == null) {
                            spenGestureManager.resetPenDetachSound(context)
                        } else {
                            spenGestureManager.setPenDetachSound(context, fd)
                        }
                    }
                }
            } catch (e: IOException) {
                Log.e(TAG, "cannot get FD for the hover pointer = $e")
            }
        }
    }

    private fun copySoundFile(context: Context?, inStream: InputStream?, fileName: String?): Boolean {
        if (context == null || inStream == null || TextUtils.isEmpty(fileName)) {
            return false
        }
        // Does not close inStream; both callers close it through use.
        return LocalFileUtils.copyFile(context, inStream, fileName)
    }
}
