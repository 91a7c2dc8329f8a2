/*
 * Checks the one-time migration that runs when ACTION_MY_PACKAGE_REPLACED arrives. Each test seeds
 * preferences with oldPrefs, delivers the broadcast with packageReplaced, then reads app
 * preferences and the Settings.System key "air_cmd_mode". The migration deletes the two compact
 * keys and lowers the stored air_command type. For type 1 it also writes the mode. The second
 * round of each test shows that, once a migration run has happened, a later broadcast leaves
 * freshly seeded old prefs alone.
 */
package com.samsung.android.pentastic.receiver

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The one-time migration off the old compact menu style, run when the app is updated. */
@RunWith(RobolectricTestRunner::class)
class PentasticBroadcastReceiverTest {
    /**
     * A getter, so each use fetches the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Key prefix, used as it stands: the blur and dim keys are formed by appending to it.
     */
    private val compact = "com.samsung.android.pentastic.ui.compact.CompactUiMainController29"

    /**
     * The float values are never asserted. Only the presence of the two keys and the air_command
     * integer matter.
     */
    private fun oldPrefs(airCommand: Int) {
        PreferenceUtils.writeFloat(app, compact + "blur_amount", 0.3f)
        PreferenceUtils.writeFloat(app, compact + "dim_amount", 0.5f)
        PreferenceUtils.writeInteger(app, "air_command", airCommand)
    }

    private fun packageReplaced() {
        // The receiver runs on the main looper, so idle() is needed before any assertion can see
        // its effects.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * -1 means the setting was never written, which is how "mode untouched" is detected.
     */
    private fun airCmdMode() = Settings.System.getInt(app.contentResolver, "air_cmd_mode", -1)

    @Test
    fun migratesCompactPrefsOnce() {
        // Type 1 becomes 0, and mode 1 is written to Settings.System.
        oldPrefs(1)
        packageReplaced()
        assertFalse(PreferenceUtils.contains(app, compact + "blur_amount"))
        assertFalse(PreferenceUtils.contains(app, compact + "dim_amount"))
        assertEquals(0, PreferenceUtils.readInteger(app, "air_command", -1))
        assertEquals(1, airCmdMode())

        // A second round with the old prefs restored and mode 0: after another broadcast, nothing
        // changes.
        oldPrefs(2)
        Settings.System.putInt(app.contentResolver, "air_cmd_mode", 0)
        packageReplaced()
        assertTrue(PreferenceUtils.contains(app, compact + "blur_amount"))
        assertEquals(2, PreferenceUtils.readInteger(app, "air_command", -1))
        assertEquals(0, airCmdMode())
    }

    @Test
    fun higherTypeMovesDownWithoutTouchingMode() {
        // Type 3 becomes 2 while air_cmd_mode stays unwritten (-1).
        oldPrefs(3)
        packageReplaced()
        assertEquals(2, PreferenceUtils.readInteger(app, "air_command", -1))
        assertEquals(-1, airCmdMode())
    }

    @Test
    fun runWithPartOfOldPrefsEndsTheMigration() {
        // Only blur and air_command 2 are present. This first run still counts as the migration,
        // so the full set written afterwards survives the second broadcast.
        PreferenceUtils.writeFloat(app, compact + "blur_amount", 0.3f)
        PreferenceUtils.writeInteger(app, "air_command", 2)
        packageReplaced()
        oldPrefs(2)
        packageReplaced()
        assertTrue(PreferenceUtils.contains(app, compact + "dim_amount"))
        assertEquals(2, PreferenceUtils.readInteger(app, "air_command", -1))
    }
}
