/*
 * Shows the app name of the hovered shortcut as a label that fades in and out beside the line UI.
 * At construction it registers itself as the main view's hover listener. Each hover change either
 * places the label on the focused icon, sets its text and queues a fade-in, or queues a fade-out
 * when no icon is focused. Both fades are posted through a main-looper Handler so they run on the
 * UI thread. Each fade cancels the previous animator first, so only one animator drives the
 * label's alpha at a time.
 */
package com.samsung.android.pentastic.ui.line

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut70

/**
 * Simple animation manager for UI app name text.
 */
class LineUiAppInfo(
    private val mCommonData: UiCommonData,
    private val mConfigs: LineUiConfigs,
    lineUiMainView: LineUiMainView
) : LineUiMainView.HoverChangedListener {

    private val mAppInfoRootView: LinearLayout
    private val mAnimationHandler: Handler
    private val mAppInfoView: TextView
    private val mLineUiMainView: LineUiMainView

    private var mFadeAnimator: ObjectAnimator? = null

    init {
        // The common data must already hold a root view; a null root throws here and construction
        // fails.
        val rootView = mCommonData.rootView!!
        mAppInfoRootView = rootView.findViewById(R.id.line_ui_app_info_root)
        mAnimationHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_START_SHOW_ANIMATION -> handleStartShowAnimation()
                    MSG_START_HIDE_ANIMATION -> handleStartHideAnimation()
                }
            }
        }

        mAppInfoView = mAppInfoRootView.findViewById(R.id.line_ui_app_info)
        // The label starts fully transparent, so the first show animates alpha from 0 to 1.
        mAppInfoView.alpha = 0f
        mLineUiMainView = lineUiMainView
        lineUiMainView.setHoverChangedListener(this)
    }

    private fun handleStartHideAnimation() {
        stopAnimations()

        // The fade starts from the current alpha rather than from 1, so a hide that interrupts a
        // half-finished fade-in continues smoothly instead of jumping.
        mFadeAnimator = ObjectAnimator.ofFloat(mAppInfoView, View.ALPHA, mAppInfoView.alpha, 0f)
        if (mFadeAnimator != null) {
            mFadeAnimator!!.duration = 200
            mFadeAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The whole root is made invisible only after the fade has run to its end, so
                    // the label stays laid out while it is still partly visible.
                    mAppInfoRootView.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            mFadeAnimator!!.start()
        }
    }

    private fun handleStartShowAnimation() {
        stopAnimations()

        // Visibility is set after stopAnimations because cancelling a running hide fires its end
        // callback, which would set the root invisible again.
        mAppInfoRootView.visibility = View.VISIBLE
        mFadeAnimator = ObjectAnimator.ofFloat(mAppInfoView, View.ALPHA, mAppInfoView.alpha, 1f)
        if (mFadeAnimator != null) {
            mFadeAnimator!!.duration = 300
            mFadeAnimator!!.interpolator = SineInOut70()
            mFadeAnimator!!.start()
        }
    }

    private fun startHideAnimation() {
        // Removing a still-pending message of the same kind collapses bursts of hover events into
        // one queued start. Pending messages of the opposite kind are left alone, so they run in
        // the order they were sent.
        if (mAnimationHandler.hasMessages(MSG_START_HIDE_ANIMATION)) {
            mAnimationHandler.removeMessages(MSG_START_HIDE_ANIMATION)
        }
        mAnimationHandler.sendEmptyMessage(MSG_START_HIDE_ANIMATION)
    }

    private fun startShowAnimation() {
        if (mAnimationHandler.hasMessages(MSG_START_SHOW_ANIMATION)) {
            mAnimationHandler.removeMessages(MSG_START_SHOW_ANIMATION)
        }
        mAnimationHandler.sendEmptyMessage(MSG_START_SHOW_ANIMATION)
    }

    /**
     * Cancel leaves the alpha wherever the fade reached, which the next fade uses as its start.
     * Removing the listeners keeps an old hide's end callback from firing again later.
     */
    private fun stopAnimations() {
        if (mFadeAnimator != null) {
            mFadeAnimator!!.cancel()
            mFadeAnimator!!.pause()
            mFadeAnimator!!.removeAllListeners()
        }
    }

    override fun onHoverChanged(focusedIconIdx: Int, focusedIconPosition: PointF?) {
        // An index of -1 means no icon is focused; only this case may come with a null position.
        if (focusedIconIdx == -1) {
            startHideAnimation()
            return
        }

        // The label is centred on the icon along the line's axis: x in landscape, y in portrait.
        // For example, a label 120 wide over an icon at x 300 gets x 240.
        if (mConfigs.isLandscape) {
            val xOffset = mAppInfoView.width / 2
            mAppInfoView.x = focusedIconPosition!!.x - xOffset
        } else {
            val yOffset = mAppInfoView.height / 2
            mAppInfoView.y = focusedIconPosition!!.y - yOffset
        }
        // The index must be valid in the shortcut list, and that list must be non-null, or this
        // line throws.
        mAppInfoView.text = mCommonData.shortcuts!![focusedIconIdx].appName
        startShowAnimation()
    }

    /**
     * Padding of infoPadding goes only on the side named by the gravity. Any other value,
     * including BOTTOM or combined flags such as TOP or CENTER, falls to bottom padding.
     */
    fun setGravity(gravity: Int) {
        mAppInfoRootView.gravity = gravity
        when (gravity) {
            Gravity.TOP -> mAppInfoRootView.setPadding(
                0,
                mConfigs.infoPadding,
                0,
                0
            )

            Gravity.RIGHT -> mAppInfoRootView.setPadding(
                0,
                0,
                mConfigs.infoPadding,
                0
            )

            Gravity.LEFT -> mAppInfoRootView.setPadding(
                mConfigs.infoPadding,
                0,
                0,
                0
            )

            else -> mAppInfoRootView.setPadding(
                0,
                0,
                0,
                mConfigs.infoPadding
            )
        }
    }

    companion object {
        private const val MSG_START_SHOW_ANIMATION = 1
        private const val MSG_START_HIDE_ANIMATION = 2
    }
}
