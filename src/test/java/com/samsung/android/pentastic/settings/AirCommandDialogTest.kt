/*
 * Checks AirCommandDialog, opened from the first list of the settings screen. start() installs
 * Host and launches SettingsActivity before each test. openTheme clicks a list item and returns
 * the dialog it showed, and use presses the positive button and settles. Results are read from app
 * preferences, the app's own background file, and Host's plugin service: its component, its
 * preferences and the files under its baseDir.
 */
package com.samsung.android.pentastic.settings

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Switch
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import host.AppStart
import host.Host
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AirCommandDialogTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in start(). The cast fails if the launch opens anything other than SettingsActivity.
     */
    private lateinit var activity: SettingsActivity
    /**
     * Also the component class expected at the plugin service after choosing Line.
     */
    private val line = "com.samsung.android.pentastic.ui.line.LineUiMainController"
    /** The app's own file of the Line background: class name plus the length of the package name. */
    private val lineBackground get() = File(app.filesDir, line + app.packageName.length)

    @Before
    fun start() {
        Host.install()
        activity = AppStart.launch() as SettingsActivity
    }

    private fun openTheme(position: Int): AirCommandDialog {
        // Child 0 of root_layout is the air command list, in the order Default, Line, Circle,
        // Retro, so position 1 is Line and 0 is Default.
        activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(0)
            .findViewById<ViewGroup>(R.id.list_item_layout).getChildAt(position).performClick()
        return ShadowDialog.getLatestDialog() as AirCommandDialog
    }

    private fun use(dialog: AirCommandDialog) {
        // AppStart.settle lets the work started by the positive button finish before any assertion
        // reads the results.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.settle()
    }

    @Test
    fun lineWithPickedBackgroundDimAndBlur() {
        // This key is absent from the pushed map checked later, so the push replaces the host
        // preferences rather than merging into them.
        Host.pluginService.preferences.edit().putString("earlier", "x").commit()
        // A 60 x 40 all-red PNG, served to the dialog as the gallery pick.
        val image = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val dialog = openTheme(1)
        dialog.findViewById<Switch>(R.id.aircommand_bg_switch).isChecked = true
        dialog.findViewById<View>(R.id.edit_gallery_btn).performClick()
        // The gallery button starts ACTION_PICK for a result, which is answered with a file URI to
        // the image.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // Dim 5 and blur 4 reach the host as "0.5;0.4;", that is, each progress divided by 10.
        dialog.findViewById<SeekBar>(R.id.dim_seekbar).progress = 5
        dialog.findViewById<SeekBar>(R.id.blur_seekbar).progress = 4
        use(dialog)

        assertEquals(1, PreferenceUtils.readInteger(app, "air_command", 0))
        assertTrue(PreferenceUtils.readBoolean(app, "air_command_background", false))
        assertEquals(5, PreferenceUtils.readInteger(app, "air_command_brightness", 0))
        assertEquals(4, PreferenceUtils.readInteger(app, "air_command_blur", 0))
        assertEquals(ComponentName(app.packageName, line), Host.pluginService.component)
        val pushed = Host.pluginService.preferences.all
        // Exactly two keys are pushed. custom_floating_icon is empty because no custom icon was
        // chosen.
        assertEquals(mapOf("pentastic_background_setting_values" to "0.5;0.4;", "custom_floating_icon" to ""), pushed)
        val hostFile = File(Host.pluginService.baseDir, "pentastic_background_file")
        // The host copy must be byte-identical to the app's own file.
        assertArrayEquals(lineBackground.readBytes(), hostFile.readBytes())
        val saved = BitmapFactory.decodeFile(hostFile.path)
        // Width 60 and a red centre show that the image was stored at its size and colour.
        assertEquals(60, saved.width)
        assertEquals(Color.RED, saved.getPixel(30, 20))
        assertFalse(dialog.isShowing)
        // The blurred previews leave no RenderScript object undestroyed.
        assertTrue(ShadowCloseGuard.getErrors().none { e -> e.stackTrace.any { it.className.startsWith("android.renderscript") } })
    }

    @Test
    fun resetDropsStoredBackground() {
        // An existing background file makes the switch start checked when the dialog opens.
        lineBackground.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dialog = openTheme(1)
        assertTrue(dialog.findViewById<Switch>(R.id.aircommand_bg_switch).isChecked)
        dialog.findViewById<SeekBar>(R.id.dim_seekbar).progress = 5
        // Dim was moved to 5 before the reset, yet the pushed values below are all zero.
        dialog.findViewById<View>(R.id.aircommand_reset).performClick()
        assertFalse(dialog.findViewById<Switch>(R.id.aircommand_bg_switch).isChecked)
        use(dialog)

        // Both the app's file and the host copy are gone after the reset.
        assertFalse(lineBackground.exists())
        assertFalse(PreferenceUtils.readBoolean(app, "air_command_background", true))
        assertEquals("0.0;0.0;", Host.pluginService.preferences.getString("pentastic_background_setting_values", null))
        assertFalse(File(Host.pluginService.baseDir, "pentastic_background_file").exists())
    }

    @Test
    fun defaultPushesNoComponentAndHasNoBackground() {
        // The Line component and air_command 1 are preset, so choosing Default has something to
        // clear.
        Host.pluginService.component = ComponentName(app.packageName, line)
        PreferenceUtils.writeInteger(app, "air_command", 1)
        val dialog = openTheme(0)
        // Default shows no background panel.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialog_bg_layout).visibility)
        use(dialog)
        assertEquals(0, PreferenceUtils.readInteger(app, "air_command", 1))
        // Default pushes a null component.
        assertNull(Host.pluginService.component)
    }
}
