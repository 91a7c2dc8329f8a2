/*
 * Builds full-screen parameters for the main window on top of the base WindowController settings,
 * then adds dimming and extension flags. Subclasses switch dim and blur by overriding the two
 * hooks. The base constructor calls createWindowParams, so those hooks run before any subclass
 * field is initialised.
 */
package com.samsung.android.pentastic.ui.window

import android.view.ViewGroup
import android.view.WindowManager
import com.samsung.android.pentastic.common.Rune
import com.samsung.android.pentastic.ui.base.UiCommonData

open class MainWindowController(commonData: UiCommonData) : WindowController(commonData) {

    override fun createWindowParams(): WindowManager.LayoutParams {
        val winAttrs = super.createWindowParams()
        winAttrs.title = "Pentastic"
        winAttrs.width = ViewGroup.LayoutParams.MATCH_PARENT
        winAttrs.height = ViewGroup.LayoutParams.MATCH_PARENT
        if (dimBehind()) {
            winAttrs.flags = winAttrs.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        }
        winAttrs.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        winAttrs.semAddExtensionFlags(131072)
        // Extension flag 64 is added only when both the device rune and the blurEffectEnabled hook
        // allow it.
        if (Rune.SUPPORT_DEVICE_BLUR && blurEffectEnabled()) {
            winAttrs.semAddExtensionFlags(64)
        }
        return winAttrs
    }

    open fun blurEffectEnabled(): Boolean {
        return true
    }

    open fun dimBehind(): Boolean {
        return true
    }
}
