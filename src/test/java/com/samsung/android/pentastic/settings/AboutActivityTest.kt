/*
 * Checks AboutActivity as reached from the settings screen. openAbout installs Host, launches the
 * settings activity, clicks menu_about and builds AboutActivity from the intent that click
 * started. The first test checks the version text and the developer rows against DEV_PROFILES. It
 * then checks the licence and terms dialogs, whose messages must equal raw resources decoded by
 * raw(). Whether the terms row exists depends on the SIM operator set before launch.
 */
package com.samsung.android.pentastic.settings

import android.app.AlertDialog
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import com.samsung.android.pentastic.R
import host.AppStart
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.charset.Charset

/** The About page, opened from the settings screen's options menu. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openAbout(): AboutActivity {
        Host.install()
        val settings = AppStart.launch()
        // Asserting the item first makes a missing menu entry fail here, instead of leaving no
        // started intent to build from.
        assertNotNull(shadowOf(settings).optionsMenu.findItem(R.id.menu_about))
        shadowOf(settings).clickMenuItem(R.id.menu_about)
        // nextStartedActivity is the intent the menu click started. setup() drives create, start
        // and resume.
        return Robolectric.buildActivity(AboutActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /**
     * Reads the whole raw resource and decodes it with the named charset. The licence is compared
     * as MS949 and the terms as UTF-8, so the expected text depends on passing the right charset
     * at each call.
     */
    private fun raw(id: Int, charset: String) = app.resources.openRawResource(id).readBytes().toString(Charset.forName(charset))

    /**
     * The cast fails if the latest dialog is not an AlertDialog.
     */
    private fun latestMessage() = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString()

    @Test
    fun showsVersionTeamLicenceAndKoreanTerms() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("45005") // a Korean SIM
        val about = openAbout()
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.version).text.toString())
        val team = about.findViewById<ViewGroup>(R.id.dev_members_frame)
        // Only children holding a dev_name view count as member rows, so any other children of the
        // frame are skipped.
        val rows = (0 until team.childCount).map { team.getChildAt(it) }.filter { it.findViewById<View>(R.id.dev_name) != null }
        // Element 1 of each DEV_PROFILES entry is used as a string resource id. The rows must list
        // the names in the same order.
        assertEquals(AboutActivity.DEV_PROFILES.map { app.getString(it[1]) }, rows.map { it.findViewById<TextView>(R.id.dev_name).text.toString() })

        about.findViewById<View>(R.id.osl).performClick()
        assertEquals(raw(R.raw.license, "MS949"), latestMessage())
        about.findViewById<View>(R.id.terms).performClick()
        assertEquals(raw(R.raw.terms_20210108_v1, "utf-8"), latestMessage())
        val terms = ShadowDialog.getLatestDialog().window!!.attributes // the terms open full screen
        assertEquals(MATCH_PARENT to MATCH_PARENT, terms.width to terms.height)
    }

    @Test
    fun noTermsOutsideKorea() {
        // No SIM operator is set here, so the terms row is GONE.
        assertEquals(View.GONE, openAbout().findViewById<View>(R.id.terms).visibility)
    }
}
