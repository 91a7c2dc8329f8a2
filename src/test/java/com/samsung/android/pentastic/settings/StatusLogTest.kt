/*
 * Checks the values the settings screen writes to the pentastic_sa_status_shared_prefs file when
 * the activity pauses and saves its state. The first test makes choices through the air command,
 * pointer and sounds dialogs, then compares the whole saved map. The second writes custom choices
 * into preferences before launch and checks four of the keys. Both drive the lifecycle through an
 * ActivityController, so the saved map reflects exactly the state at pause.
 */
package com.samsung.android.pentastic.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import host.AppStart
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The status log values that the settings screen records when it saves its state. */
@RunWith(RobolectricTestRunner::class)
class StatusLogTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns a controller rather than an activity, so each test can call pause and
     * saveInstanceState itself after its choices.
     */
    private fun launch(): ActivityController<Activity> {
        Host.install()
        return AppStart.launchController()
    }

    /**
     * type picks the section by its index under root_layout (0, 2 and 3, judging by the dialogs
     * the tests open), and position picks the item within that section's list.
     */
    private fun item(activity: Activity, type: Int, position: Int) =
        activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(type).findViewById<ViewGroup>(R.id.list_item_layout).getChildAt(position)

    /**
     * Rereads the whole file on each call, so every call sees what was saved most recently.
     */
    private fun status() = app.getSharedPreferences("pentastic_sa_status_shared_prefs", Context.MODE_PRIVATE).all

    @Test
    fun choicesMadeWithUseAreRecorded() {
        val controller = launch()
        val activity = controller.get()
        // Sets the two seekbars in the dialog, then confirms with OK.
        item(activity, 0, 1).performClick() // Line, dim 3, blur 7
        (ShadowDialog.getLatestDialog() as AirCommandDialog).apply {
            findViewById<SeekBar>(R.id.dim_seekbar).progress = 3
            findViewById<SeekBar>(R.id.blur_seekbar).progress = 7
            getButton(BUTTON_POSITIVE).performClick()
        }
        // After each OK click, AppStart.settle runs before the next choice is made.
        AppStart.settle()
        item(activity, 2, 2).findViewById<View>(R.id.thumbnail).performClick() // Heart pointer
        (ShadowDialog.getLatestDialog() as HoverIconDialog).getButton(BUTTON_POSITIVE).performClick()
        AppStart.settle()
        item(activity, 3, 4).performClick() // Lisa sounds
        (ShadowDialog.getLatestDialog() as SoundsDialog).getButton(BUTTON_POSITIVE).performClick()
        AppStart.settle()

        // The log gets written on pause and state save. The expected map holds the chosen names,
        // the seekbar values 3 and 7, and the values the other choices leave.
        controller.pause().saveInstanceState(Bundle())
        assertEquals(mapOf("7000" to "Line", "7001" to false, "7002" to 3, "7003" to 7, "7004" to "Heart", "7005" to 2,
            "7006" to "NonCustom", "7007" to "Lisa", "7008" to "NonCustom", "7009" to false), status())
    }

    @Test
    fun customChoicesRecordMarkAndWhichSoundsAreOwnFiles() {
        PreferenceUtils.writeInteger(app, "pointer", 7)
        PreferenceUtils.writeBoolean(app, "custom_pointer_mark", true)
        PreferenceUtils.writeInteger(app, "sounds", 7)
        PreferenceUtils.writeString(app, "attach_file_name", "ding.wav0")
        // With pointer 7 and custom_pointer_mark set, plus sounds 7 with only an attach file
        // stored, the four keys record the custom names and on_off.
        launch().pause().saveInstanceState(Bundle())
        assertEquals("Custom_Gallery", status()["7004"])
        assertEquals("1", status()["7006"])
        assertEquals("Custom", status()["7007"])
        assertEquals("on_off", status()["7008"])
    }
}
