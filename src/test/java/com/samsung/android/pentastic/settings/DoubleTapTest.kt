/*
 * Checks the settings screen's double-tap row. The row is fed by two Settings.Global keys: an
 * enabled flag and a semicolon-separated shortcut string. installNotes registers a package whose
 * activity is labelled "Notes". store writes both keys, and Host.install can take a map from names
 * to ExecutableInfo. The row shows the activity label or an executable's string resource. Tapping
 * it opens the host's settings. A shortcut that no longer resolves is cleared on resume and the
 * row hidden.
 */
package com.samsung.android.pentastic.settings

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.samsung.android.app.ExecutableInfo
import com.samsung.android.pentastic.R
import host.AppStart
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The double-tap row. */
@RunWith(RobolectricTestRunner::class)
class DoubleTapTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notes = ComponentName("com.example.notes", "com.example.notes.MainActivity")

    private fun installNotes() {
        // Both the package and its activity must be registered for the component to resolve.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = notes.packageName
            applicationInfo = ApplicationInfo().apply { packageName = notes.packageName }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(notes).nonLocalizedLabel = "Notes"
    }

    private fun store(shortcut: String) {
        // The flag is set to 1 so the stored shortcut is in use.
        Settings.Global.putInt(app.contentResolver, "pen_custom_double_tap_action_enabled", 1)
        Settings.Global.putString(app.contentResolver, "pen_custom_double_tap_action_shortcut", shortcut)
    }

    private fun label(activity: android.app.Activity) = activity.findViewById<TextView>(R.id.double_tap_setting)

    @Test
    fun rowShowsComponentLabelAndTapOpensHostSettings() {
        installNotes()
        // A shortcut whose first field is 0 and fourth is A names the Notes activity, and the row
        // shows that activity's label.
        store("0;${notes.packageName};${notes.className};A;null")
        Host.install()
        val activity = AppStart.launch()
        assertEquals("Notes", label(activity).text.toString())
        assertEquals(View.VISIBLE, label(activity).visibility)

        // The tap opens the host's custom double-tap settings action in AIR_COMMAND_PACKAGE, not
        // the stored app.
        activity.findViewById<View>(R.id.double_tap_layout).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.samsung.android.service.aircommand.ACTION_CUSTOM_DOUBLE_TAP_SETTINGS", started.action)
        assertEquals(Host.AIR_COMMAND_PACKAGE, started.`package`)
    }

    @Test
    fun rowShowsExecutableLabel() {
        installNotes()
        // The same resource id is registered here in the Notes package and passed to
        // ExecutableInfo for "quick_memo". The label is read from that package's resources.
        shadowOf(app.packageManager).addStringResource(notes.packageName, 0x7f0b0001, "Quick memo")
        store("1;${notes.packageName};${notes.className};E;quick_memo")
        Host.install(mapOf("quick_memo" to ExecutableInfo(0x7f0b0001)))
        assertEquals("Quick memo", label(AppStart.launch()).text.toString())
    }

    @Test
    fun unresolvableShortcutIsReset() {
        installNotes()
        Host.install()
        // A controller lets the test pause and resume one activity instance.
        val controller = AppStart.launchController()
        for (shortcut in listOf(
            "0;com.example.gone;com.example.gone.Main;A;null", // package not installed
            "0;${notes.packageName};${notes.packageName}.Missing;A;null", // no such activity
            "1;${notes.packageName};${notes.className};E;unknown", // no such executable
        )) {
            // A valid shortcut is stored first and the label checked visible. This shows that the
            // hiding that follows comes from the bad shortcut.
            store("0;${notes.packageName};${notes.className};A;null")
            // Pausing and resuming makes the activity check the stored shortcut again.
            controller.pause().resume()
            assertEquals(View.VISIBLE, label(controller.get()).visibility)
            store(shortcut)
            controller.pause().resume()
            // The shortcut is the failure message, so a failing case names itself. The flag goes
            // to 0, the string to "", and the label to INVISIBLE rather than GONE.
            assertEquals(shortcut, 0, Settings.Global.getInt(app.contentResolver, "pen_custom_double_tap_action_enabled"))
            assertEquals(shortcut, "", Settings.Global.getString(app.contentResolver, "pen_custom_double_tap_action_shortcut"))
            assertEquals(shortcut, View.INVISIBLE, label(controller.get()).visibility)
        }
    }
}
