/*
 * Exposes a view's alpha as a FloatProperty named "AlphaAnim", so an animator can read and set it.
 */
package com.google.android.material.oneui.floatingactioncontainer

import android.util.FloatProperty
import android.view.View

internal class BgViewAlphaAnimProperty: FloatProperty<View>("AlphaAnim"){
    override fun get(view: View): Float {
        return view.alpha
    }

    override fun setValue(view: View, alpha: Float) {
        view.alpha = alpha
    }
}
