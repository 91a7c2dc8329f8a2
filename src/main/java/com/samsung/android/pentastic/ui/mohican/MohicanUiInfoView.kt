/*
 * Shows a circular info panel, centered on the main background, that displays a shortcut's app
 * name. Two identical TextViews sit on top of each other above a background and an offset shadow.
 * showInfo picks the name, and setText cross-fades by writing it into the idle view and fading
 * that view in while the other fades out and clears its text. Each text view owns one reusable
 * ObjectAnimator whose listeners are dropped before every restart. Separately, mShowHideAnimator
 * fades the whole panel's alpha for open and close, canceling any earlier run first.
 */
package com.samsung.android.pentastic.ui.mohican

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut33

class MohicanUiInfoView(
    private val mCommonData: UiCommonData,
    private val mConfigs: MohicanUiConfigs
) : FrameLayout(mCommonData.packageContext!!), IAnimatableObject {

    private var mShowHideAnimator: ObjectAnimator? = null
    private val mTextViewAnimator = arrayOfNulls<ObjectAnimator>(2)
    private val mTextView = arrayOfNulls<TextView>(2)
    /**
     * Index of the text view that currently holds, or is fading in, the shown name; it starts at
     * 1, so the first name goes into view 0.
     */
    private var mFadeInTextViewIdx = 1

    init {
        initViews()
    }

    private fun cancelAnimation() {
        // Listeners are removed before canceling so that the listener passed to an earlier open or
        // close call is not told that its animation ended.
        mShowHideAnimator?.apply {
            if (isStarted) {
                removeAllListeners()
                pause()
                cancel()
            }
        }
    }

    private fun generateTextView(circleSize: Int, halfCircleSize: Int): TextView {
        val textPadding = mCommonData.packageContext!!.resources
            .getDimension(R.dimen.mohican_ui_info_text_padding).toInt()

        val layoutParams = LayoutParams(circleSize, circleSize)
        return TextView(mCommonData.packageContext).apply {
            setLayoutParams(layoutParams)
            // Each text view is a square of circleSize centered on backgroundMainCenter, the same
            // box the background occupies.
            x = mConfigs.backgroundMainCenter.x - halfCircleSize
            y = mConfigs.backgroundMainCenter.y - halfCircleSize
            setPadding(textPadding, 0, textPadding, 0)
            setMaxLines(2)
            gravity = Gravity.CENTER
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mCommonData.packageContext!!.resources
                    .getDimension(R.dimen.mohican_ui_info_text_size)
            )
            setTextColor(mCommonData.packageContext!!.getColor(R.color.mohican_ui_info_text_color))
            setLayoutDirection(mCommonData.packageContext!!.resources.configuration.layoutDirection)
        }
    }

    private fun generateTextViewFadeAnimator(targetView: TextView): ObjectAnimator {
        return ObjectAnimator.ofFloat(targetView, ALPHA, 0.0f, 1.0f).apply {
            duration = MohicanUiConfigs.ANIMATION_INFO_FADE_DURATION.toLong()
            interpolator = SineInOut33()
        }
    }

    private fun initViews() {
        val shadowOffset = DimensionUtils.getDimensionInt(
            mCommonData.packageContext, R.dimen.mohican_ui_info_circle_shadow_offset)
        var layoutParams = LayoutParams(
            mConfigs.infoViewSize.toInt(),
            mConfigs.infoViewSize.toInt()
        )

        val bg = View(mCommonData.packageContext).apply {
            setLayoutParams(layoutParams)
            x = mConfigs.backgroundMainCenter.x - mConfigs.infoViewHalfSize
            y = mConfigs.backgroundMainCenter.y - mConfigs.infoViewHalfSize
            setBackgroundResource(R.drawable.mohican_ui_info_background)
        }
        addView(bg)
        layoutParams = LayoutParams(
            mConfigs.infoViewSize.toInt(),
            mConfigs.infoViewSize.toInt()
        )
        // The shadow is added after the background, so it draws above it, shifted by shadowOffset
        // pixels on both axes.
        val bgShadow = View(mCommonData.packageContext).apply {
            setLayoutParams(layoutParams)
            x = mConfigs.backgroundMainCenter.x - mConfigs.infoViewHalfSize + shadowOffset
            y = mConfigs.backgroundMainCenter.y - mConfigs.infoViewHalfSize + shadowOffset
            setBackgroundResource(R.drawable.mohican_ui_info_background_shadow)
        }
        addView(bgShadow)

        // Both text views start at the default alpha of 1 with no text.
        for (i in 0 until 2) {
            mTextView[i] =
                generateTextView(mConfigs.infoViewSize.toInt(), mConfigs.infoViewHalfSize.toInt())
            addView(mTextView[i])
            mTextViewAnimator[i] = generateTextViewFadeAnimator(mTextView[i]!!)
        }
    }

    // Cross-fades between the two text views: the visible one fades out, the other fades in
    private fun setText(appName: String?) {
        // An empty or null name only fades out the current view and keeps mFadeInTextViewIdx, so
        // the next name goes into the other view.
        if (TextUtils.isEmpty(appName)) {
            startFadeOutAnimation(mFadeInTextViewIdx)
        } else {
            // With mFadeInTextViewIdx at 0, view 0 fades out while view 1 receives the name and
            // fades in; the next call reverses the roles.
            if (mFadeInTextViewIdx == 0) {
                startFadeOutAnimation(mFadeInTextViewIdx)
                mTextView[1]!!.text = appName
                mFadeInTextViewIdx = 1
                startFadeInAnimation(mFadeInTextViewIdx)
            } else {
                startFadeOutAnimation(mFadeInTextViewIdx)
                mTextView[0]!!.text = appName
                mFadeInTextViewIdx = 0
                startFadeInAnimation(mFadeInTextViewIdx)
            }
        }
    }

    private fun startFadeInAnimation(idx: Int) {
        stopAnimation(idx)
        // Starting from the current alpha lets an interrupted fade continue without a jump.
        mTextViewAnimator[idx]!!.setFloatValues(mTextView[idx]!!.alpha, 1.0f)
        mTextViewAnimator[idx]!!.start()
    }

    private fun startFadeOutAnimation(idx: Int) {
        stopAnimation(idx)
        mTextViewAnimator[idx]!!.setFloatValues(mTextView[idx]!!.alpha, 0.0f)
        mTextViewAnimator[idx]!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Clearing the text after a fade-out leaves the view empty until setText writes to
                // it again.
                mTextView[idx]!!.text = null
            }

            override fun onAnimationCancel(animation: Animator) {
                mTextView[idx]!!.text = null
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        mTextViewAnimator[idx]!!.start()
    }

    private fun stopAnimation(idx: Int) {
        // Listeners are removed before cancel, which would otherwise fire them: a pending fade-out
        // listener on the view that setText just filled would clear the new name.
        mTextViewAnimator[idx]!!.removeAllListeners()
        mTextViewAnimator[idx]!!.pause()
        mTextViewAnimator[idx]!!.cancel()
    }

    override fun openAnimationFinished() {

    }

    override fun openAnimationStarted() {
    }

    fun showInfo(shortcutIdx: Int) {
        val appName = context.getString(R.string.mohican_ui_app_name_default)
        // Outside the shortcut range, or when the slot is null, the default app-name string is
        // shown; for example, a shortcutIdx of -1 shows the default.
        if (shortcutIdx >= 0 && shortcutIdx < mConfigs.shortcuts.size) {
            mConfigs.shortcuts[shortcutIdx]?.also { shortcut ->
                setText(shortcut.appName)
            } ?: setText(appName)
        } else {
            setText(appName)
        }
    }

    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        cancelAnimation()
        // Fades from the current alpha, so closing during an open animation continues from the
        // partial opacity.
        mShowHideAnimator = ObjectAnimator.ofFloat(this, ALPHA, alpha, 0.0f)?.apply {
            this.startDelay = startDelay.toLong()
            duration = MohicanUiConfigs.ANIMATION_INFO_CLOSE_DURATION.toLong()
            finishListener?.let {
                addListener(it)
            }
            start()
        }
    }

    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        cancelAnimation()
        // Set to 0 first so that the panel does not show at full opacity during startDelay.
        alpha = 0f
        mShowHideAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0.0f, 1.0f)?.apply {
            this.startDelay = startDelay.toLong()
            duration = MohicanUiConfigs.ANIMATION_INFO_START_DURATION.toLong()
            startListener?.let {
                addListener(it)
            }
            start()
        }
    }
}
