/*
 * Returns the navigation bar's thickness in pixels from the current window's insets when the
 * floating app bar flag is on, otherwise 0.
 */
package com.samsung.android.pentastic.ui.base

import android.content.Context
import android.view.WindowInsets
import android.view.WindowManager

import com.samsung.android.pentastic.common.Rune
import com.samsung.android.pentastic.common.utils.CommonUtils

object NavigationBarResourceHelper {
    fun getNavigationBarSize(context: Context): Int {
        if (Rune.SUPPORT_FLOATING_APP_BAR_ONEUI_85) {
            val insets = (context.getSystemService(
                Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.windowInsets.getInsets(
                WindowInsets.Type.navigationBars())
            // The difference of opposite insets gives the bar's thickness. For example, top 0 and
            // bottom 48 give 48 in portrait. Landscape uses left and right instead.
            return if (CommonUtils.isOrientationPortrait(context)) {
                kotlin.math.abs(insets.top - insets.bottom)
            } else {
                kotlin.math.abs(insets.left - insets.right)
            }
        }
        return 0
    }
}
