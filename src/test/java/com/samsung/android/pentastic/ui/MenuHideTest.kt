/*
 * Checks the two ways a shown menu goes away: a tap outside its items for each style, and an
 * immediate hide on Circle with dim and blur set. In both cases the host counts exactly one
 * finish, and the window ends up GONE and not showing.
 */
package com.samsung.android.pentastic.ui

import android.graphics.Point
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A tap outside the items asks the host to hide; the hide ends in the finish listener with the window gone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MenuHideTest {
    private fun outsideTapHides(className: String) {
        val host = MenuRun.start(className)
        val root = MenuRun.show(host)
        // The point (20, 20) is near the top-left corner, away from items drawn around the click
        // point (700, 900).
        MenuRun.tap(root, Point(20, 20))
        // The tap only records a single hide request, with false. The finish comes only after time
        // passes.
        assertEquals(listOf(false), host.hideRequests)
        MenuRun.idle(1000)
        assertEquals(1, host.finished)
        assertEquals(View.GONE, root.visibility)
        assertFalse(host.controller.isShowing)
    }

    @Test fun line() = outsideTapHides(MenuRun.LINE)
    @Test fun circle() = outsideTapHides(MenuRun.CIRCLE)
    @Test fun retro() = outsideTapHides(MenuRun.RETRO)

    @Test
    fun immediateHide() {
        val host = MenuRun.start(MenuRun.CIRCLE, dimBlur = "0.5;0.4;")
        val root = MenuRun.show(host)
        // hide(true) reaches the finish with a plain idle, without the 1000 ms wait the tap case
        // needs.
        host.hide(true)
        MenuRun.idle()
        assertEquals(1, host.finished)
        assertEquals(View.GONE, root.visibility)
    }
}
