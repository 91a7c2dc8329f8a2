/*
 * Drags on the Circle menu with six apps installed. A vertical drag left of the ring's centre
 * turns the ring, and after release the ring settles so that each icon sits where its neighbour
 * stood. Icons are located by their solid colours in the drawn window.
 */
package com.samsung.android.pentastic.ui

import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** In Circle a drag turns the ring, and on release it snaps to the nearest step. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CircleDragTest {
    @Test
    fun dragTurnsAndSnaps() {
        val root = MenuRun.show(MenuRun.start(MenuRun.CIRCLE, apps = 6))
        val blue = MenuRun.find(root, MenuRun.COLORS[1])!!
        val green = MenuRun.find(root, MenuRun.COLORS[2])!!
        val ring = root.getChildAt(0)
        // The point lies 150 px left of the ring's centre, so moving from 60 px below to 60 px
        // above travels along the ring's left side.
        val x = ring.x + ring.width / 2f - 150
        val y = ring.y + ring.height / 2f
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y + 60, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, x, y - 60, 0))
        MenuRun.idle()
        val turned = MenuRun.find(root, MenuRun.COLORS[2])!!
        // The green icon has already moved before the finger lifts.
        assertNotEquals(green, turned)
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, y - 60, 0))
        // Waits 500 ms so the snap has time to finish. Green must then sit within 3 px of blue's
        // starting centre.
        MenuRun.idle(500)
        // one step on: the third icon stands where the second stood
        val snapped = MenuRun.find(root, MenuRun.COLORS[2])!!
        assertTrue("$snapped vs $blue", Math.hypot((snapped.x - blue.x).toDouble(), (snapped.y - blue.y).toDouble()) < 3)
    }
}
