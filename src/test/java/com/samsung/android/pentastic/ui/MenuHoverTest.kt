/*
 * Hovers a stylus over an icon in each style and judges the feedback by what gets drawn. Line
 * shows the app's label, and Circle draws the icon larger. Retro grows the area of that colour and
 * replaces its "Air command" title with the app name.
 */
package com.samsung.android.pentastic.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Hovering over an item gives its feedback. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MenuHoverTest {
    @Test
    fun lineShowsTheAppName() {
        val root = MenuRun.show(MenuRun.start(MenuRun.LINE))
        MenuRun.hover(root, MenuRun.find(root, MenuRun.COLORS[1])!!)
        // The only visible text is the hovered app's label.
        assertEquals(listOf("App 1"), MenuRun.texts(root))
    }

    @Test
    fun circleGrowsTheIcon() {
        val root = MenuRun.show(MenuRun.start(MenuRun.CIRCLE))
        val before = MenuRun.pixels(root, MenuRun.COLORS[0]).size
        MenuRun.hover(root, MenuRun.find(root, MenuRun.COLORS[0])!!)
        // More than 15% extra red pixels shows that the icon grew.
        assertTrue(MenuRun.pixels(root, MenuRun.COLORS[0]).size > before * 1.15)
    }

    @Test
    fun retroHighlightsTheWedgeAndNamesTheApp() {
        val root = MenuRun.show(MenuRun.start(MenuRun.RETRO))
        assertEquals(listOf("Air command"), MenuRun.texts(root))
        val before = MenuRun.pixels(root, MenuRun.COLORS[0]).size
        MenuRun.hover(root, MenuRun.find(root, MenuRun.COLORS[0])!!)
        // A threefold rise in red pixels means more than the icon took the colour.
        assertTrue(MenuRun.pixels(root, MenuRun.COLORS[0]).size > before * 3)
        assertEquals(listOf("App 0"), MenuRun.texts(root))
    }
}
