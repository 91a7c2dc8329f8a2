package com.samsung.android.pentastic.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ExploreTest {
    fun dump(v: View, d: String = "") {
        println("$d${v.javaClass.simpleName} ${v.width}x${v.height} @${v.x},${v.y} vis=${v.visibility} a=${v.alpha} bg=${v.background}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$d  ")
    }
    private fun run(cls: String, name: String, dimBlur: String? = null, bg: Bitmap? = null) {
        val host = MenuRun.start(cls, dimBlur = dimBlur, background = bg)
        host.show(900, 1000)
        repeat(20) { MenuRun.idle(50); println("tick $it") }
        val root = MenuRun.window()!!
        dump(root)
        val lp = root.layoutParams as WindowManager.LayoutParams
        println("showing=${host.controller.isShowing} dim=${lp.dimAmount} flags=${Integer.toHexString(lp.flags)}")
        MenuRun.save(root, name)
    }
    @Test fun retro() = run(MenuRun.RETRO, "menu-retro", "0.3;0.0;")
    @Test fun lineBg() = run(MenuRun.LINE, "menu-line-bg", "0.3;0.0;", Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) })
}
