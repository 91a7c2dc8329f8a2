/*
 * Shows each style at the default click point and looks for the three app colours and the Add icon
 * in the drawn window. Line also checks that Add disappears once the host is full. Circle checks
 * that the pushed dim and blur reach the window. Retro checks that a pushed image becomes the
 * background, that Settings shows, and that a second show builds a fresh background. Each show
 * also saves a PNG of the window under target.
 */
package com.samsung.android.pentastic.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import com.samsung.android.pentastic.ui.base.BackgroundDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Show at a click point draws the host's shortcuts plus Add (and Settings), over the pushed dim/blur or image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MenuShowTest {
    /**
     * Apps 0..2 and Add must each cover at least 50 pixels of their exact colour, since find
     * returns null below that.
     */
    private fun assertShortcutsAndAdd(root: android.view.View) {
        for (i in 0 until 3) assertNotNull("app $i", MenuRun.find(root, MenuRun.COLORS[i]))
        assertNotNull("Add", MenuRun.find(root, MenuRun.ADD))
    }

    @Test
    fun line() {
        val host = MenuRun.start(MenuRun.LINE)
        val root = MenuRun.show(host)
        MenuRun.save(root, "menu-line")
        assertTrue(host.controller.isShowing)
        assertShortcutsAndAdd(root)
    }

    @Test
    fun lineAtTheMaximumHasNoAdd() {
        // three apps and the settings' own launcher activity fill a host that keeps four
        val root = MenuRun.show(MenuRun.start(MenuRun.LINE, max = 4))
        assertNotNull(MenuRun.find(root, MenuRun.COLORS[2]))
        assertNull(MenuRun.find(root, MenuRun.ADD))
    }

    @Test
    fun circleWithDimAndBlur() {
        val host = MenuRun.start(MenuRun.CIRCLE, dimBlur = "0.5;0.4;")
        val root = MenuRun.show(host)
        MenuRun.save(root, "menu-circle")
        // The first value, 0.5, becomes the alpha of the black background. For this input the
        // window sets FLAG_DIM_BEHIND with a dimAmount of 0.1.
        assertEquals(Color.argb(0.5f, 0f, 0f, 0f), (root.background as ColorDrawable).color)
        val window = root.layoutParams as WindowManager.LayoutParams
        assertTrue(window.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
        assertEquals(0.1f, window.dimAmount, 0.001f)
        assertShortcutsAndAdd(root)
    }

    @Test
    fun retroWithCustomBackground() {
        val image = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
        val host = MenuRun.start(MenuRun.RETRO, dimBlur = "0.0;0.0;", background = image)
        val root = MenuRun.show(host)
        MenuRun.save(root, "menu-retro")
        assertTrue(root.background is BackgroundDrawable)
        // The pixel at (10, 10) is yellow, the pushed image's colour, so the image fills the
        // background there.
        assertEquals(Color.YELLOW, MenuRun.render(root).getPixel(10, 10))
        assertShortcutsAndAdd(root)
        assertNotNull("Settings", MenuRun.find(root, MenuRun.SETTINGS))
        // shown again after a hide: a new background, and the first one is not opened again with it
        val first = root.background
        host.hide(false)
        MenuRun.idle(1000)
        assertEquals(Color.YELLOW, MenuRun.render(MenuRun.show(host)).getPixel(10, 10))
        val old = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { first.draw(Canvas(it)) }
        // Drawing the first background after the second show leaves (10, 10) fully transparent, so
        // that background did not load the image again.
        assertEquals(0, old.getPixel(10, 10))
    }
}
