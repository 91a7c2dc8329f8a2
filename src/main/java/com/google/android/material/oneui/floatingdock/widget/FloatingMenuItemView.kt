/*
 * An image view for a floating menu item that sets a light or dark ripple background once, when
 * constructed, and reports itself to accessibility services as a button.
 */
package com.google.android.material.oneui.floatingdock.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.appcompat.util.SeslMisc
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.R

class FloatingMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * The theme is checked only here, so a view built under one theme keeps that ripple even if
     * the theme later changes.
     */
    init {
        background =
            context.getDrawable(
                if (SeslMisc.isLightTheme(context)) {
                    R.drawable.sesl_floating_pane_menu_item_background_ripple
                } else {
                    R.drawable.sesl_floating_pane_menu_item_background_ripple_dark
                },
            )
    }

    override fun getAccessibilityClassName(): CharSequence = Button::class.java.name
}
