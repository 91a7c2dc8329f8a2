/*
 * Callback that compares a view's earlier rect with its current on-screen visible rect and
 * collects the views that moved.
 */
package com.google.android.material.oneui.floatingactioncontainer

import android.graphics.Rect
import android.view.View

internal class PreDrawRectCollector(
    private val layout: FloatingGroupLayout,
    private val invalidateView: MutableList<View>,
    private val invalidateRect: MutableMap<View, Rect>
) : (View, Rect) -> Unit {

    override fun invoke(view: View, prePos: Rect) {
        val tempRect = Rect()
        val visible = view.getGlobalVisibleRect(tempRect)
        // A view that is not visible is skipped. A changed view is appended to the list, and its
        // new rect is stored in the map.
        if(visible && prePos != tempRect) {
            invalidateView.add(view)
            invalidateRect[view] = tempRect
        }
    }

}
