/*
 * An image view used as a handle that reports itself to accessibility services as a button, so it
 * is announced as actionable.
 */
package com.google.android.material.oneui.floatingdock.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView

class FloatingHandlerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    override fun getAccessibilityClassName(): CharSequence = Button::class.java.name
}
