/*
 * Checks HoverIconDialog, opened from thumbnails in the third list (position 1 is Basic, 7 is
 * Custom). A custom pointer is made by picking an image, optionally ticking the mark checkbox and
 * changing the size step, then pressing the positive button. The result is stored in the pointer,
 * pointer_scale and custom_pointer_mark preferences and in two files under filesDir. It is also
 * pushed to Host's pen service as hover icon bytes and a hotspot. The pushed width is the icon
 * width times SCALE_STEP times (step + 3). The hotspot is the top-left corner with the mark and
 * the icon's centre without it, and a resume derives it again from the stored mark.
 */
package com.samsung.android.pentastic.settings

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import host.AppStart
import host.Host
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The pointer dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HoverIconDialogTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openPointer(activity: Activity, position: Int): HoverIconDialog {
        // Child 2 of root_layout is the pointer list.
        activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(2).findViewById<ViewGroup>(R.id.list_item_layout)
            .getChildAt(position).findViewById<View>(R.id.thumbnail).performClick()
        return ShadowDialog.getLatestDialog() as HoverIconDialog
    }

    /**
     * The !! makes the test fail at once if no hover icon was pushed.
     */
    private fun decode(bytes: ByteArray?) = BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size)

    /** Picks a 300 x 150 image from the gallery for the custom pointer in [dialog]. */
    private fun pickImage(activity: Activity, dialog: HoverIconDialog) {
        // The picker intent is taken first. The image file only has to exist before receiveResult
        // delivers its URI.
        dialog.findViewById<View>(R.id.edit_gallery_btn).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val image = File(app.cacheDir, "picked.png")
        image.outputStream().use {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
    }

    @Test
    fun customImageWithMarkAndSize() {
        Host.install()
        val activity = AppStart.launch()
        val dialog = openPointer(activity, 7) // Custom
        // Use stays disabled until an image has been picked.
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled)

        pickImage(activity, dialog)
        // One click turns the mark on; it starts off.
        dialog.findViewById<View>(R.id.mark_hover_point_check_box).performClick()
        dialog.findViewById<View>(R.id.dialog_larger).performClick() // step 2 -> 3
        dialog.getButton(BUTTON_POSITIVE).performClick()
        AppStart.settle()

        assertEquals(7, PreferenceUtils.readInteger(app, "pointer", -1))
        assertEquals(3, PreferenceUtils.readInteger(app, "pointer_scale", -1))
        assertTrue(PreferenceUtils.readBoolean(app, "custom_pointer_mark", false))
        assertTrue(File(app.filesDir, "custom_original_pen_hover_icon").exists())
        val saved = BitmapFactory.decodeFile(File(app.filesDir, "custom_pen_hover_icon").path)
        val pushed = decode(Host.penService.hoverIcon)
        // Step 3 gives SCALE_STEP * (3 + 3) applied to the stored, unscaled icon's width.
        assertEquals((saved.width * (HoverIconDialog.SCALE_STEP * 6)).toInt(), pushed.width)
        // With the mark, the hotspot is the mark's tip at the top left.
        assertEquals(0f, Host.penService.hotspotX)
        assertEquals(0f, Host.penService.hotspotY)
    }

    @Test
    fun customHotspotFollowsStoredMark() {
        Host.install()
        val controller = AppStart.launchController()
        val activity = controller.get()
        // Each call clicks the checkbox once, so the mark flips: on after the first call, off
        // after the second. Only the first call picks an image; the second reuses the stored one.
        fun use(pick: Boolean) {
            val dialog = openPointer(activity, 7) // Custom
            if (pick) pickImage(activity, dialog)
            dialog.findViewById<View>(R.id.mark_hover_point_check_box).performClick()
            dialog.getButton(BUTTON_POSITIVE).performClick()
            AppStart.settle()
        }
        fun resume() {
            controller.pause().resume()
            // Advances the main looper 500 ms so the pushes made after resume have run before the
            // hotspot is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }

        use(pick = true) // mark on
        assertEquals(0f, Host.penService.hotspotX)
        use(pick = false) // mark off: the icon's centre
        val centre = Host.penService.hotspotX
        // The centre of an icon with size is above 0.
        assertTrue(centre > 0f)
        resume()
        // Resuming with the mark off keeps the centre, so the resume follows the stored mark.
        assertEquals(centre, Host.penService.hotspotX)
        // The mark comes back on outside the dialog (a restore writes it): the next resume pushes the corner.
        PreferenceUtils.writeBoolean(app, "custom_pointer_mark", true)
        resume()
        assertEquals(0f, Host.penService.hotspotX)
        assertEquals(0f, Host.penService.hotspotY)
    }

    @Test
    fun presetUseWithUntouchedSizeAppliesStoredStep() {
        Host.install()
        val activity = AppStart.launch() as SettingsActivity
        openPointer(activity, 1).getButton(BUTTON_POSITIVE).performClick() // Basic, default step 2
        AppStart.settle()

        // The Basic icon from the metadata list, at its size before scaling.
        val basic = activity.metadataContainer!!.getDataList(2)!![1].icon!!
        // The untouched default step 2 gives SCALE_STEP * (2 + 3).
        assertEquals((basic.width * (HoverIconDialog.SCALE_STEP * 5)).toInt(), decode(Host.penService.hoverIcon).width)
        // The default step is still written on Use.
        assertEquals(2, PreferenceUtils.readInteger(app, "pointer_scale", -1))
    }

    @Test
    fun stickerPickerOnlyWithThemePark() {
        Host.install()
        val activity = AppStart.launch()
        // Without the theme designer package, the sticker button container is GONE. Cancelling
        // clears the way to reopen the dialog.
        assertEquals(View.GONE, openPointer(activity, 7).findViewById<View>(R.id.edit_sticker_btn_container).visibility)
        ShadowDialog.getLatestDialog().cancel()

        // Installing the theme designer package at this version code makes the container visible.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.samsung.android.themedesigner"
            longVersionCode = 110100000
            applicationInfo = ApplicationInfo().apply { packageName = "com.samsung.android.themedesigner" }
        })
        val dialog = openPointer(activity, 7)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.edit_sticker_btn_container).visibility)
        dialog.findViewById<View>(R.id.edit_sticker_btn).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The sticker picker is started for a result with these extras and the custom edit image
        // request code.
        assertEquals("com.samsung.android.themedesigner.choose_sticker", pick.intent.action)
        assertEquals("TypeB2", pick.intent.getStringExtra("sticker_type"))
        assertEquals(2, pick.intent.getIntExtra("picker_version", 0))
        assertEquals(SettingsActivity.ACTIVITY_REQUEST_CODE_CUSTOM_EDIT_IMAGE, pick.requestCode)
    }
}
