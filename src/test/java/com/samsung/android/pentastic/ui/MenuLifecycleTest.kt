/*
 * Follows a built menu as its surroundings change. A rotation rebuilds Line's window and shows it
 * again in landscape. A removed package or a changed shortcut list shows up on Circle's next show,
 * while the old ring is left untouched. stop on Retro detaches the window and drops both the
 * shortcut listener and the package receiver.
 */
package com.samsung.android.pentastic.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Configuration changes rebuild; shortcut and package changes refresh on the next show; stop and release. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MenuLifecycleTest {
    @Test
    fun lineRebuildsAndShowsAgainAfterRotation() {
        val host = MenuRun.start(MenuRun.LINE)
        val before = MenuRun.show(host)
        // Changing the qualifier alone changes nothing; the onConfigurationChanged call passes the
        // change on to the menu.
        RuntimeEnvironment.setQualifiers("+land")
        MenuRun.app.onConfigurationChanged(MenuRun.app.resources.configuration)
        MenuRun.idle(1000)
        val after = MenuRun.window()!!
        // A new root view appears, and the menu is still showing.
        assertNotSame(before, after)
        assertTrue(host.controller.isShowing)
        val line = (after.getChildAt(0) as ViewGroup).getChildAt(0)
        // In landscape the line is wider than it is tall.
        assertTrue("${line.width}x${line.height}", line.width > line.height)
    }

    @Test
    fun circleRefreshesShortcutsOnTheNextShow() {
        val host = MenuRun.start(MenuRun.CIRCLE)
        val ring = MenuRun.show(host).getChildAt(0) as ViewGroup
        host.hide(true)
        // a package goes away: the next show leaves it out
        shadowOf(MenuRun.app.packageManager).deletePackage("com.example.app2")
        MenuRun.app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app2")))
        var root = MenuRun.show(host)
        assertNull(MenuRun.find(root, MenuRun.COLORS[2]))
        assertNotNull(MenuRun.find(root, MenuRun.COLORS[0]))
        host.hide(true)
        // the host's list changes: the next show follows it
        host.shortcutManager.saveShortcutList(ArrayList(host.shortcutManager.shortcutList.drop(1)))
        root = MenuRun.show(host)
        assertNull(MenuRun.find(root, MenuRun.COLORS[0]))
        assertNotNull(MenuRun.find(root, MenuRun.COLORS[1]))
        // the hide animates the rebuilt ring only: the first one's floating icon is left as it was
        host.hide(false)
        MenuRun.idle(1000)
        // The old ring's last child still has alpha 1, which shows the hide animated only the new
        // ring.
        assertEquals(1f, ring.getChildAt(ring.childCount - 1).alpha)
    }

    @Test
    fun retroStopAndReleaseDetachAndUnregister() {
        val host = MenuRun.start(MenuRun.RETRO)
        val root = MenuRun.show(host)
        host.stop()
        // Within 100 ms of stop, the window is detached and the listener and receiver are gone.
        MenuRun.idle(100)
        assertFalse(root.isAttachedToWindow)
        assertEquals(View.GONE, root.visibility)
        assertEquals(0, host.shortcutManager.listenerCount())
        assertTrue(shadowOf(MenuRun.app).registeredReceivers.none { it.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED) })
    }
}
