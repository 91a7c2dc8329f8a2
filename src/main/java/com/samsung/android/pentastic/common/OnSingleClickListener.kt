/*
 * Debounces clicks: onClick forwards to onSingleClick only when more than clickDelayMilliSecond,
 * 500 ms by default, has passed since the last forwarded click.
 */
package com.samsung.android.pentastic.common

import android.view.View

/**
 * A convenient class to listen single click event.
 */
abstract class OnSingleClickListener(
    private val clickDelayMilliSecond: Long = CLICK_DELAY_TIME
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        // Clicks at 1000 ms and then 1400 ms: the second is dropped, because 400 is not above 500.
        // A dropped click does not move lastClickTime.
        if (currentClickTime - lastClickTime > clickDelayMilliSecond) {
            onSingleClick(view)
            lastClickTime = currentClickTime
        }
    }

    abstract fun onSingleClick(view: View)

    companion object {
        private const val CLICK_DELAY_TIME = 500L
    }
}
