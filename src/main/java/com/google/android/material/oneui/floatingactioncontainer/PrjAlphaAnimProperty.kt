/*
 * Exposes a view's alpha as a FloatProperty named "Prj_Bg_Alpha_Anim", so an animator can read and
 * set it.
 */
package com.google.android.material.oneui.floatingactioncontainer

import android.util.FloatProperty
import android.view.View

internal class PrjAlphaAnimProperty: FloatProperty<View>("Prj_Bg_Alpha_Anim") {
    override fun get(view: View) = view.alpha

    override fun setValue(view: View, alpha: Float) {
        view.alpha = alpha
    }
}
