/*
 * Checks FloatingIconDialog, opened from a thumbnail in the second list (position 0 is Default, 1
 * is Custom). For Custom, a gallery pick is cropped into a circle and saved in the app files dir.
 * It is then copied to the host's baseDir under another name and flagged in the host's
 * preferences. Choosing the preset sets the app preference to 0 and writes an empty
 * custom_floating_icon value to the host.
 */
package com.samsung.android.pentastic.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import host.AppStart
import host.Host
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloatingIconDialogTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: SettingsActivity
    /**
     * The app's copy and the host's copy have different file names.
     */
    private val appIcon get() = File(app.filesDir, "custom_floating_icon_file")
    private val hostIcon get() = File(Host.pluginService.baseDir, "pentastic_floating_icon_file")

    @Before
    fun start() {
        Host.install()
        activity = AppStart.launch() as SettingsActivity
    }

    private fun open(position: Int): FloatingIconDialog {
        // The thumbnail, not the item row, is what opens this dialog.
        activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(1)
            .findViewById<ViewGroup>(R.id.list_item_layout).getChildAt(position)
            .findViewById<View>(R.id.thumbnail).performClick()
        return ShadowDialog.getLatestDialog() as FloatingIconDialog
    }

    @Test
    fun customImageIsCroppedToCircleAndPushed() {
        // A 300 x 200 all-blue PNG; its unequal sides make the square crop observable.
        val image = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val dialog = open(1)
        val use = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Use is disabled until an image has been picked, and enabled once the result arrives.
        assertFalse(use.isEnabled)
        dialog.findViewById<View>(R.id.edit_gallery_btn).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertTrue(use.isEnabled)
        use.performClick()
        AppStart.settle()

        assertEquals(1, PreferenceUtils.readInteger(app, "floating_icon", 0))
        val icon = BitmapFactory.decodeFile(appIcon.path)
        assertEquals(icon.width, icon.height) // the centred square of the 300x200 image
        assertEquals(Color.BLUE, icon.getPixel(icon.width / 2, icon.height / 2))
        // Pixel (1, 1) lies outside the circle, so it must be fully transparent.
        assertEquals(0, Color.alpha(icon.getPixel(1, 1))) // outside the circle
        // Only that the value is non-empty is checked, not its content.
        assertTrue(Host.pluginService.preferences.getString("custom_floating_icon", "")!!.isNotEmpty())
        assertArrayEquals(appIcon.readBytes(), hostIcon.readBytes())
    }

    @Test
    fun presetTurnsCustomIconOffAtHost() {
        // A stored custom icon and floating_icon 1 give the preset something to turn off.
        appIcon.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
        PreferenceUtils.writeInteger(app, "floating_icon", 1)
        val dialog = open(0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.settle()

        assertEquals(0, PreferenceUtils.readInteger(app, "floating_icon", 1))
        // The key is written as an empty string, not removed: with a null default, removal would
        // return null.
        assertEquals("", Host.pluginService.preferences.getString("custom_floating_icon", null))
        assertFalse(dialog.isShowing)
    }
}
