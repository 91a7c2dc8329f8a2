package com.samsung.android.pentastic.ui

import android.content.ComponentName
import android.graphics.Point
import com.samsung.android.service.aircommand.base.util.StarterUtils
import host.MenuHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A tap on an icon asks the host to hide and launches the shortcut; Add opens the shortcut settings, Settings the pen settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MenuTapTest {
    private fun started() = shadowOf(MenuRun.app).nextStartedActivity

    @Test
    fun lineLaunchesTheShortcut() {
        val host = MenuRun.start(MenuRun.LINE)
        val root = MenuRun.show(host)
        // A tap on the bar's padding above the first icon launches nothing and leaves the next tap to the bar.
        val first = MenuRun.find(root, MenuRun.COLORS[0])!!
        MenuRun.tap(root, Point(first.x, first.y - 60))
        MenuRun.tap(root, MenuRun.find(root, MenuRun.COLORS[2])!!)
        assertEquals(listOf(true), host.hideRequests)
        assertEquals(ComponentName("com.example.app2", "com.example.app2.MainActivity"), started().component)
    }

    @Test
    fun circleAddOpensShortcutSettings() {
        val host = MenuRun.start(MenuRun.CIRCLE)
        val root = MenuRun.show(host)
        MenuRun.tap(root, MenuRun.find(root, MenuRun.ADD)!!)
        assertEquals(listOf(true), host.hideRequests)
        assertEquals(MenuHost.ACTION_SHORTCUT_SETTINGS, started().action)
    }

    @Test
    fun retroSettingsOpensPenSettings() {
        val host = MenuRun.start(MenuRun.RETRO)
        val root = MenuRun.show(host)
        MenuRun.tap(root, MenuRun.find(root, MenuRun.SETTINGS)!!)
        assertEquals(listOf(true), host.hideRequests)
        assertEquals(StarterUtils.ACTION_SPEN_SETTINGS, started().action)
    }
}
