/*
 * Drives backup and restore end to end through a backup service client rooted in a temporary
 * folder. setUp writes a full set of settings-screen choices into preferences, Settings.Global and
 * filesDir, and records in files the bytes each file must have after a round trip. The tests check
 * the response extras: RESULT 0 on success, and 1 with ERR_CODE on failure. They also check that
 * the archive is not a plain zip but opens with the same password and type. Finally, they check
 * that restore brings back preferences, files and the shortcut and pushes them to the host.
 */
package com.samsung.android.pentastic.internal

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import backupservice.BackupServiceClient
import com.samsung.android.pentastic.common.utils.BackgroundSettingUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.settings.data.MetadataContainer
import com.samsung.android.pentastic.ui.line.LineUiMainController
import host.Host
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Backup and restore, asked for by the backup service's request broadcasts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BnrTaskTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var service: BackupServiceClient
    private lateinit var backgroundKey: String
    private val files = mutableMapOf<String, ByteArray>()

    @Before
    fun setUp() {
        // The host and pen service are installed before the client exists, so restore has
        // somewhere to push choices.
        Host.install()
        // Backup/ResultData.zip under folder.root is the archive that the tests read and seed.
        service = BackupServiceClient(context, folder.root)
        // The choices of the settings screen: Line with a custom background, dim and blur; custom
        // floating icon, pointer (with its mark) and sounds; a double-tap shortcut.
        val metadata = MetadataContainer(context).apply { loadAllApplicationMetaData() }
        // List 0 holds the themes, and the Line theme is found by its home controller class.
        val themes = metadata.getDataList(0)!!
        val line = themes.first { it.homeClass == LineUiMainController::class.java.name }
        // The dim and blur preference keys and the background file name all start from this theme
        // key.
        backgroundKey = BackgroundSettingUtils.getUniqueKey(line)!!
        // air_command stores the theme's position in the list, not its class.
        PreferenceUtils.writeInteger(context, "air_command", themes.indexOf(line))
        PreferenceUtils.writeFloat(context, backgroundKey + "dim_amount", 0.5f)
        PreferenceUtils.writeFloat(context, backgroundKey + "blur_amount", 0.3f)
        PreferenceUtils.writeInteger(context, "floating_icon", 1)
        // The pointer and sound choices are the positions of the custom entries in lists 2 and 3.
        PreferenceUtils.writeInteger(context, "pointer", metadata.getDataList(2)!!.indexOfFirst { it.isCustom })
        PreferenceUtils.writeBoolean(context, "custom_pointer_mark", true)
        PreferenceUtils.writeInteger(context, "sounds", metadata.getDataList(3)!!.indexOfFirst { it.isCustom })
        // The same names are written as files below, so the backup has sound files to copy.
        PreferenceUtils.writeString(context, "attach_file_name", "ding.ogg0")
        PreferenceUtils.writeString(context, "detach_file_name", "dong.ogg1")
        Settings.Global.putInt(context.contentResolver, "pen_custom_double_tap_action_enabled", 1)
        // A non-default shortcut string lets the restore check tell a restored value from a
        // cleared one.
        Settings.Global.putString(context.contentResolver, "pen_custom_double_tap_action_shortcut", "0;a.b;a.b.C;S;null")
        files[backgroundKey] = png(Color.BLUE)
        files["custom_floating_icon_file"] = png(Color.RED)
        files["custom_original_pen_hover_icon"] = png(Color.GREEN)
        files["custom_pen_hover_icon"] = png(Color.YELLOW)
        files["ding.ogg0"] = "attach sound".toByteArray()
        files["dong.ogg1"] = "detach sound".toByteArray()
        // Every file goes straight into filesDir under its map key, where the backup reads it.
        files.forEach { (name, bytes) -> File(context.filesDir, name).writeBytes(bytes) }
    }

    @Test
    fun backupWritesEncryptedArchive() {
        // This uses password "secret" with encryption type 1, and the decryption below uses the
        // same pair.
        val response = service.backup("secret", 1)!!

        assertEquals(0, response.getIntExtra("RESULT", -1))
        assertEquals("backupservice", response.getStringExtra("SOURCE"))
        val archive = File(folder.root, "Backup/ResultData.zip")
        // An unencrypted zip begins with the bytes PK, so this shows the archive is encrypted.
        assertNotEquals("PK", String(archive.readBytes(), 0, 2))
        val entries = FileInputStream(archive).use { input ->
            ZipInputStream(AnalyticsTask(4).decryptInput(input, 1, "secret")).use { zip ->
                generateSequence { zip.nextEntry?.name }.toSet()
            }
        }
        // containsAll allows other entries. The JSON sits under settings/, the files under
        // contents/, and the sounds in contents/sounds.
        assertTrue(entries.containsAll(listOf("settings/settings.json", "contents/custom_floating_icon_file",
            "contents/custom_pen_hover_icon", "contents/$backgroundKey", "contents/sounds/ding.ogg0")))
    }

    @Test
    fun restoreBringsChoicesBackAndPushesThem() {
        // A backup is made first so that restore has an archive to read.
        assertEquals(0, service.backup("secret", 1)!!.getIntExtra("RESULT", -1))
        val prefs = context.getSharedPreferences("com.samsung.android.pentastic_preferences", 0)
        val stored = prefs.all.toMap()
        // Preferences, top-level files and the shortcut are wiped, so each check after restore
        // proves a value came back.
        prefs.edit().clear().commit()
        // Only plain files are deleted; directories in filesDir stay.
        context.filesDir.listFiles { file -> file.isFile }!!.forEach { it.delete() }
        // Writing null clears the shortcut, so only the restore can put the string back.
        Settings.Global.putString(context.contentResolver, "pen_custom_double_tap_action_shortcut", null)

        val response = service.restore("secret", 1)!!

        assertEquals(0, response.getIntExtra("RESULT", -1))
        // Comparing whole maps catches both lost keys and extra keys.
        assertEquals(stored, prefs.all)
        files.forEach { (name, bytes) -> assertArrayEquals(name, bytes, File(context.filesDir, name).readBytes()) }
        assertEquals("0;a.b;a.b.C;S;null",
            Settings.Global.getString(context.contentResolver, "pen_custom_double_tap_action_shortcut"))
        // An empty Backup folder shows that restore removed the archive after use.
        assertEquals(emptyList<String>(), File(folder.root, "Backup").list()!!.toList())
        // The restored choices reach the host and the pen service.
        waitFor { Host.penService.detachSound != null }
        // The plugin and pen checks below assume all pushes are done once detachSound is set.
        val plugin = Host.pluginService
        assertEquals(ComponentName(context.packageName, LineUiMainController::class.java.name), plugin.component)
        // The value is the dim amount and then the blur amount from setUp, each followed by a
        // semicolon.
        assertEquals("0.5;0.3;", plugin.preferences.getString("pentastic_background_setting_values", null))
        // On the host side, the background and floating icon are stored under pentastic_ names in
        // the plugin's base directory.
        assertArrayEquals(files[backgroundKey], File(plugin.baseDir, "pentastic_background_file").readBytes())
        assertArrayEquals(files["custom_floating_icon_file"], File(plugin.baseDir, "pentastic_floating_icon_file").readBytes())
        // The hover icon is only checked for presence, not compared byte for byte.
        assertNotNull(Host.penService.hoverIcon)
        assertArrayEquals(files["ding.ogg0"], Host.penService.attachSound)
        assertArrayEquals(files["dong.ogg1"], Host.penService.detachSound)
    }

    @Test
    fun restoreWithoutArchiveFails() {
        // The archive document is there but nothing was ever written to it.
        File(folder.root, "Backup").mkdirs()
        // createNewFile makes a zero-length archive, so restore has nothing it can read.
        File(folder.root, "Backup/ResultData.zip").createNewFile()

        val response = service.restore("secret", 1)!!

        assertEquals(1, response.getIntExtra("RESULT", -1))
        // RESULT 1 marks a failure, and 3 is the error code this empty archive must produce.
        assertEquals(3, response.getIntExtra("ERR_CODE", -1))

        // No archive among the documents, and one that can't be copied as a file: it stays where it is.
        File(folder.root, "Backup/photos").mkdirs()
        File(folder.root, "Backup/photos/a.png").writeBytes(png(Color.BLUE))

        val second = service.restore("secret", 1)!!

        assertEquals(1, second.getIntExtra("RESULT", -1))
        // The nested image must still be in place after the failed restore.
        assertTrue(File(folder.root, "Backup/photos/a.png").exists())
    }

    private fun png(color: Int): ByteArray {
        // Solid 40 by 40 PNGs give each file valid image bytes, with a distinct color per file.
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val file = folder.newFile()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.readBytes()
    }

    private fun waitFor(condition: () -> Boolean) {
        // This polls for up to 10 seconds, idling the main looper so posted work runs. It returns
        // silently on timeout, leaving the caller's assertions to fail.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
