/*
 * Checks SettingsActivity. It builds four lists from the app's metadata through MetadataContainer
 * and finishes with a toast when Host is not installed. On resume it pushes the stored choices for
 * air command, pointer and sounds to Host's plugin and pen services. It keeps an open dialog's
 * state across recreation, and it rebuilds the lists when Settings.System air_cmd_mode changes.
 * One test also checks that ResourceUtils and the metadata load give empty results for names the
 * package lacks.
 */
package com.samsung.android.pentastic.settings

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.data.MetadataContainer
import host.AppStart
import host.Host
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The item descriptions of the four lists, in screen order. */
    private fun lists(activity: SettingsActivity): List<List<String>> {
        // The four lists are taken to be the first four children of root_layout.
        val root = activity.findViewById<ViewGroup>(R.id.root_layout)
        return (0..3).map { i ->
            val items = root.getChildAt(i).findViewById<ViewGroup>(R.id.list_item_layout)
            (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.description).text.toString() }
        }
    }

    @Test
    fun opensWithListsFromMetadata() {
        Host.install()
        val activity = AppStart.launch() as SettingsActivity
        val root = activity.findViewById<ViewGroup>(R.id.root_layout)
        assertEquals(listOf("Air command", "Floating icon", "Pointer", "Pen sounds"),
            (0..3).map { root.getChildAt(it).findViewById<TextView>(R.id.list_title_view).text.toString() })
        val looks = listOf("Default", "Basic", "Heart", "Crocro", "Lisa", "Cooki", "Bobby", "Custom")
        // Pointer and Pen sounds offer the same eight looks. Air command has four items and
        // Floating icon two.
        assertEquals(listOf(listOf("Default", "Line", "Circle", "Retro"), listOf("Default", "Custom"), looks, looks), lists(activity))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.double_tap_layout).visibility)
    }

    @Test
    fun finishesWithToastWithoutHost() {
        // An activity that finishes in onCreate goes no further than onCreate.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).create().get()
        assertEquals("Air command is not installed.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resumePushesStoredChoices() {
        Host.install()
        PreferenceUtils.writeInteger(app, "air_command", 2) // Circle
        PreferenceUtils.writeInteger(app, "pointer", 1) // Basic, 24dp = 24px at mdpi
        PreferenceUtils.writeInteger(app, "pointer_scale", 4) // (4 + 3) * 0.15 = 1.05
        PreferenceUtils.writeInteger(app, "sounds", 2) // Heart
        AppStart.launch()
        // Lets the pushes made on resume run before the services are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // Circle, stored as 2, pushes the Circle controller as the plugin component.
        assertEquals(ComponentName(app.packageName, "com.samsung.android.pentastic.ui.circle.CircleUiMainController"), Host.pluginService.component)
        val icon = BitmapFactory.decodeByteArray(Host.penService.hoverIcon, 0, Host.penService.hoverIcon!!.size)
        // 24 px times 1.05 is 25.2, giving a width of 25.
        assertEquals(25, icon.width)
        assertEquals(24 / 2 * 1.05f, Host.penService.hotspotX, 0.001f) // the centre anchor, scaled
        // Heart, stored as 2, pushes both heart sound resources byte for byte.
        assertArrayEquals(app.resources.openRawResource(R.raw.spen_sound_heart_attach).readBytes(), Host.penService.attachSound)
        assertArrayEquals(app.resources.openRawResource(R.raw.spen_sound_heart_detach).readBytes(), Host.penService.detachSound)
    }

    @Test
    fun resumeResetsDefaultsAndCentresUnmarkedCustomPointer() {
        Host.install()
        // Non-null sounds are seeded so the test can see that a resume with default sounds clears
        // them to null.
        Host.penService.attachSound = byteArrayOf(1)
        Host.penService.detachSound = byteArrayOf(1)
        // A 40 x 20 custom icon with no mark preference, so the hotspot should be the centre.
        File(app.filesDir, "custom_pen_hover_icon").outputStream().use {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        PreferenceUtils.writeInteger(app, "pointer", 7) // Custom, its mark off; default scale (2 + 3) * 0.15
        AppStart.launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The default air command, with nothing stored, pushes a null component.
        assertNull(Host.pluginService.component)
        // 40 times 0.75 is 30.
        assertEquals(30, BitmapFactory.decodeByteArray(Host.penService.hoverIcon, 0, Host.penService.hoverIcon!!.size).width)
        // Half of 40 is 20, and 20 times 0.75 is 15. On y, half of 20 is 10, and 10 times 0.75 is
        // 7.5.
        assertEquals(40 / 2 * 0.75f, Host.penService.hotspotX, 0.001f)
        assertEquals(20 / 2 * 0.75f, Host.penService.hotspotY, 0.001f)
        assertNull(Host.penService.attachSound)
        assertNull(Host.penService.detachSound)
    }

    @Test
    fun metadataNameMissingFromResourcesGivesNothing() {
        // getIdentifier answers 0 for a name that the package lacks.
        assertEquals("", ResourceUtils.loadString(app.packageName, app.resources, "no_such_string"))
        assertNull(ResourceUtils.loadDrawable(app.packageName, app.resources, "no_such_drawable"))
        // The app's metadata naming an XML that the package lacks: the load skips it.
        Host.install()
        // Points the app's metadata at an XML name the package lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
            .metaData.putString(Metadata.METADATA_RES_KEY, "no_such_xml")
        // List 0 still exists but is empty: the load skips the missing XML.
        assertTrue(MetadataContainer(app).apply { loadAllApplicationMetaData() }.getDataList(0)!!.isEmpty())
    }

    @Test
    fun openDialogSurvivesRecreation() {
        Host.install()
        val controller = AppStart.launchController()
        val themes = controller.get().findViewById<ViewGroup>(R.id.root_layout).getChildAt(0)
            .findViewById<ViewGroup>(R.id.list_item_layout)
        themes.getChildAt(1).performClick() // Line
        val dialog = ShadowDialog.getLatestDialog() as AirCommandDialog
        dialog.findViewById<Switch>(R.id.aircommand_bg_switch).isChecked = true
        dialog.findViewById<SeekBar>(R.id.dim_seekbar).progress = 3
        dialog.findViewById<SeekBar>(R.id.blur_seekbar).progress = 7

        // recreate destroys and rebuilds the activity. Settling lets the restored dialog show.
        controller.recreate()
        AppStart.settle()
        val restored = ShadowDialog.getLatestDialog() as AirCommandDialog
        // A new dialog instance carries over the position, the switch and both seek bar values.
        assertNotSame(dialog, restored)
        assertTrue(restored.isShowing)
        assertEquals(1, restored.position)
        assertTrue(restored.findViewById<Switch>(R.id.aircommand_bg_switch).isChecked)
        assertEquals(3, restored.findViewById<SeekBar>(R.id.dim_seekbar).progress)
        assertEquals(7, restored.findViewById<SeekBar>(R.id.blur_seekbar).progress)
    }

    @Test
    fun airCommandModeChangeRebuildsLists() {
        Host.install()
        val activity = AppStart.launch() as SettingsActivity
        val before = activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(0)
        // Before the change, the first air command item's video is "Default".
        assertEquals("Default", activity.metadataContainer!!.getDataList(0)!![0].video)

        // Writing the mode is seen by the activity once the looper settles.
        Settings.System.putInt(app.contentResolver, "air_cmd_mode", 1)
        AppStart.settle()
        // Mode 1 keeps the host's compact menu in the first place instead of its default one.
        assertEquals("Compact", activity.metadataContainer!!.getDataList(0)!![0].video)
        // The first list's view is replaced, not updated in place, and there are still four lists.
        assertNotSame(before, activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(0))
        assertEquals(4, lists(activity).size)
    }
}
