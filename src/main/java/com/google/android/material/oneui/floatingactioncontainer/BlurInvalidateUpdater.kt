/*
 * Callback that stores a new rect for a view in the layout's blurInvalidateTargetViews map.
 */
package com.google.android.material.oneui.floatingactioncontainer

import android.graphics.Rect
import android.view.View

internal class BlurInvalidateUpdater(
    private val layout: FloatingGroupLayout,
) : (View, Rect) -> Unit {

    override fun invoke(view: View, rect: Rect) {
        // Views that are not already keys are ignored, so this only updates views already
        // registered there.
        if(layout.blurInvalidateTargetViews.containsKey(view)) {
            layout.blurInvalidateTargetViews[view] = rect
        }
    }

}
