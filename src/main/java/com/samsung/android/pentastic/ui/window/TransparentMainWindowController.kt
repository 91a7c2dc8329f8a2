/*
 * Main window variant that keeps blur on but never sets the dim-behind flag at creation.
 */
package com.samsung.android.pentastic.ui.window

import com.samsung.android.pentastic.ui.base.UiCommonData

class TransparentMainWindowController(commonData: UiCommonData)
    : MainWindowController(commonData) {

    override fun blurEffectEnabled(): Boolean {
        return true
    }

    override fun dimBehind(): Boolean {
        return false
    }
}
