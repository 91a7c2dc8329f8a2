/*
 * Starts each of the three menu styles and checks that its window already exists, hidden and not
 * showing, with its child views built. check does all the work, and each test only names a
 * controller class.
 */
package com.samsung.android.pentastic.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Each style is created, initialised and its window attached, hidden, with its views built. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MenuCreateTest {
    private fun check(className: String) {
        val host = MenuRun.start(className)
        val root = MenuRun.window()
        assertNotNull(root)
        // The window is GONE, not merely invisible, until show is called.
        assertEquals(View.GONE, root!!.visibility)
        assertTrue(root.childCount > 0)
        assertTrue(!host.controller.isShowing)
    }

    @Test fun line() = check(MenuRun.LINE)
    @Test fun circle() = check(MenuRun.CIRCLE)
    @Test fun retro() = check(MenuRun.RETRO)
}
