/*
 * Reports to a listener when the user begins dragging a horizontal scroll view and when the
 * scrolling, including any fling after the finger lifts, has come to rest. A touch listener
 * observes events without consuming them. The first MOVE marks the start. On UP, a posted Runnable
 * compares scrollX every 100 ms and reports a stop once two readings match.
 */
package com.samsung.android.pentastic.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

class PentasticScrollView: HorizontalScrollView {

    companion object {
        private const val TAG = "PentasticScrollView"
    }

    private var initialPosition = 0
    private var scroll: Runnable? = null
    private var listener: OnScrollStoppedListener? = null
    /**
     * True from a reported start until the reported stop, so onScrollStarted fires once per
     * gesture rather than on every MOVE event.
     */
    private var isScroll = false

    interface OnScrollStoppedListener {
        fun onScrollStarted()
        fun onScrollStopped()
    }

    constructor(context: Context?): super(context) {
        initView()
    }

    constructor(context: Context?, set: AttributeSet?): super(context, set) {
        initView()
    }

    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int): super(context, set, defStyleAttr) {
        initView()
    }

    private fun initView() {
        scroll = Runnable { checkScrollStopped() }
        setOnTouchListener { v, event -> handleTouch(v, event) }
    }

    private fun startScrollTask() {
        initialPosition = scrollX
        // Records the position and checks it again 100 ms later.
        postDelayed(scroll, 100)
    }

    // Re-checks the scroll position every 100 ms until it no longer changes
    private fun checkScrollStopped() {
        val newPosition = scrollX
        // For example, readings of 240 then 240 report a stop, while 240 then 310 store 310 and
        // poll again.
        if (initialPosition - newPosition == 0) {
            listener?.let {
                isScroll = false
                it.onScrollStopped()
            }
        } else {
            initialPosition = scrollX
            postDelayed(scroll, 100)
        }
    }

    /**
     * Content width minus view width gives the largest scrollX, for example 1500 − 1080 = 420.
     */
    fun getScrollRange() = computeHorizontalScrollRange() - width

    fun setOnScrollStoppedListener(listener: OnScrollStoppedListener?) {
        this.listener = listener
    }

    private fun handleTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            startScrollTask()
        } else if (!isScroll && event.action == MotionEvent.ACTION_MOVE) {
            listener?.let {
                isScroll = true
                it.onScrollStarted()
            }
        }
        // Returning false lets HorizontalScrollView still handle the touch, so scrolling itself
        // keeps working.
        return false
    }
}
