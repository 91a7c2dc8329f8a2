/*
 * Draws a filled wedge behind the hovered menu item and animates its angle, color and alpha as the
 * pointer moves between items. Hover events are turned into an item index by the configs.
 * startHoverAnimation drops repeats and then picks the enter or exit path. Those paths reset and
 * restart ObjectAnimators, which call the set* setters by property name. The setters store degree,
 * alpha and RGB into fields that onDraw reads to build the path and paint. A blocking flag is set
 * when opening starts, on close and on launch, and cleared when opening finishes; it stops hover
 * handling while set.
 */
package com.samsung.android.pentastic.ui.mohican

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData

/**
 * This class represents
 * - the highlighted arc behind the hovered menu item
 * - animations for interaction (hover-in/hover-out).
 */
internal class MohicanUiHoverView(
    private val mCommonData: UiCommonData,
    private val mConfigs: MohicanUiConfigs
) : View(mCommonData.packageContext), IAnimatableObject {
    /**
     * Read from resources once; it only seeds the paint, because onDraw sets the color again each
     * frame.
     */
    private var mDefaultColor = 0
    private var mArcPaint: Paint? = null
    private var mArcPath: Path? = null
    /**
     * One animator per channel, where index 0 is red, 1 green and 2 blue, matching the indices of
     * mCurrentAnimationColors.
     */
    private lateinit var mColorAnimators: Array<ObjectAnimator?>
    private var mArcAnimator: ObjectAnimator? = null
    private var mAlphaAnimator: ObjectAnimator? = null
    /**
     * Live RGB channel values that the color animators write and onDraw passes to Color.argb.
     */
    private lateinit var mCurrentAnimationColors: IntArray

    /**
     * Starts at 0, so the wedge is invisible until the first hover-in fades it up.
     */
    private var mCurrentAnimationAlpha = 0
    private var mIconView: MohicanUiIconView? = null
    private var mInfoView: MohicanUiInfoView? = null
    /**
     * While true, onHoverEvent only forwards to super, so focus and animations stay put;
     * onTouchEvent does not check it.
     */
    private var mIsInputEventBlocked = false

    // Current animating degree can be different from focused item's degree
    // because of animation delay.
    private var mCurrentAnimatingDegree = MohicanUiConfigs.ARC_BASE_DEGREE
    /**
     * Last index given to startHoverAnimation; it starts at -1, the value the class uses for no
     * focused item.
     */
    private var mOldFocusedItemIndex = -1
    override fun openAnimationStarted() {
        mIsInputEventBlocked = true
    }

    override fun openAnimationFinished() {
        mIsInputEventBlocked = false
    }

    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        // Entrance animation is not required.
    }

    /**
     * Hides the wedge at once instead of fading it; startDelay and finishListener are not used
     * here.
     */
    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        mIsInputEventBlocked = true
        startHoverExitAnimation(true)
    }

    /**
     * Builds the reusable animators, paint and path; it must run before any hover, draw or setter
     * call, because those dereference these fields.
     */
    private fun init() {
        mArcAnimator = ObjectAnimator()
        mArcAnimator!!.setTarget(this)
        mArcAnimator!!.setPropertyName("animationDegree")
        mArcAnimator!!.setStartDelay(0)
        mArcAnimator!!.setInterpolator(PathInterpolator(0f, 0.33f, 0.67f, 1f))
        mArcAnimator!!.setDuration(MohicanUiConfigs.ANIMATION_HOVER_MOVE_DURATION.toLong())

        mAlphaAnimator = ObjectAnimator()
        mAlphaAnimator!!.setTarget(this)
        mAlphaAnimator!!.setPropertyName("animationAlpha")
        mAlphaAnimator!!.setStartDelay(0)
        mAlphaAnimator!!.setDuration(MohicanUiConfigs.ANIMATION_HOVER_FADE_DURATION.toLong())

        mColorAnimators = arrayOfNulls<ObjectAnimator>(3)
        for (i in 0..2) {
            mColorAnimators[i] = ObjectAnimator()
            mColorAnimators[i]!!.setTarget(this)
            mColorAnimators[i]!!.setStartDelay(0)
            // The color blend has a fixed 200 ms duration, while the move and fade durations come
            // from MohicanUiConfigs.
            mColorAnimators[i]!!.setDuration(200)
        }
        mColorAnimators[0]!!.setPropertyName("animationRed")
        mColorAnimators[1]!!.setPropertyName("animationGreen")
        mColorAnimators[2]!!.setPropertyName("animationBlue")
        mCurrentAnimationColors = IntArray(3)
        mDefaultColor = mCommonData.packageContext!!.getColor(R.color.mohican_ui_focus_color)

        // Initialize path and paint to save memory in every drawing event.
        mArcPath = Path()
        mArcPaint = Paint()
        mArcPaint!!.isAntiAlias = true
        mArcPaint!!.color = mDefaultColor
        mArcPaint!!.style = Paint.Style.FILL
    }

    /**
     * Blocks hover and drops the wedge immediately before asking the common data to launch the
     * shortcut at idx.
     */
    private fun launchApp(idx: Int) {
        mIsInputEventBlocked = true
        startHoverExitAnimation(true)
        mCommonData.launchShortcut(mConfigs.shortcuts[idx])
    }

    /**
     * Trigger hover animation for new focused item.
     * If [mOldFocusedItemIndex] and [curFocusedIdx] have the same value,
     * animation will not be fired.
     */
    private fun startHoverAnimation(curFocusedIdx: Int) {
        if (mOldFocusedItemIndex == curFocusedIdx) {
            return
        }
        if (mInfoView != null) {
            mInfoView!!.showInfo(curFocusedIdx)
        }
        if (mConfigs.isHoverIn(curFocusedIdx)) {
            startHoverEnterAnimation(curFocusedIdx)
        } else {
            startHoverExitAnimation(false)
        }
        mOldFocusedItemIndex = curFocusedIdx
    }

    private fun startHoverEnterAnimation(curFocusedIdx: Int) {
        if (mIconView != null) {
            mIconView!!.setHover(curFocusedIdx)
        }

        // Running animators are cancelled so that the new ranges start from the field values the
        // setters last wrote; an interrupted move continues from where it stopped.
        for (i in 0..2) {
            mColorAnimators[i]!!.pause()
            mColorAnimators[i]!!.cancel()
        }
        mAlphaAnimator!!.pause()
        mAlphaAnimator!!.cancel()
        mArcAnimator!!.pause()
        mArcAnimator!!.cancel()
        mAlphaAnimator!!.setIntValues(mCurrentAnimationAlpha, 255)
        // When coming from another item, the wedge slides and blends color, for example from item
        // 0's base degree to item 1's over ANIMATION_HOVER_MOVE_DURATION. When entering from
        // outside, degree and color jump at once and only alpha animates.
        if (mConfigs.isHoverIn(mOldFocusedItemIndex)) {
            mArcAnimator!!.setFloatValues(mCurrentAnimatingDegree, mConfigs.getBaseDegree(curFocusedIdx))
            mArcAnimator!!.start()
            for (i in 0..2) {
                mColorAnimators[i]!!.setIntValues(
                    mCurrentAnimationColors!![i],
                    mConfigs.iconBackgroundColors[curFocusedIdx]!!.rgb[i]
                )
                mColorAnimators[i]!!.start()
            }
        } else {
            mCurrentAnimatingDegree = mConfigs.getBaseDegree(curFocusedIdx)
            for (i in 0..2) {
                mCurrentAnimationColors!![i] = mConfigs.iconBackgroundColors[curFocusedIdx]!!.rgb[i]
            }
        }
        // Fades from the current alpha to 255, so a half-finished fade-out of 128 reverses from
        // 128 rather than from 0.
        mAlphaAnimator!!.start()
    }

    private fun startHoverExitAnimation(forceExit: Boolean) {
        if (mIconView != null) {
            mIconView!!.setHover(-1)
        }
        // Only the alpha animator is stopped; a move or color blend in progress keeps running
        // while the wedge fades.
        mAlphaAnimator!!.pause()
        mAlphaAnimator!!.cancel()
        if (forceExit) {
            mCurrentAnimationAlpha = 0
            invalidate()
            return
        }
        mAlphaAnimator!!.setIntValues(mCurrentAnimationAlpha, 0)
        mAlphaAnimator!!.start()
    }

    override fun onDraw(canvas: Canvas) {
        // The single path is cleared and rebuilt on each draw so no allocation happens per frame.
        mArcPath!!.reset()
        // The wedge runs from the center to an arc sweeping ARC_ITEM_DEGREE from the current
        // degree, then closes back to the center; with no boundary only the move and close are
        // added.
        mArcPath!!.moveTo(mConfigs.backgroundMainCenter.x, mConfigs.backgroundMainCenter.y)
        mConfigs.backgroundMainBoundary?.let {
            mArcPath!!.arcTo(
                it,
                mCurrentAnimatingDegree,
                MohicanUiConfigs.ARC_ITEM_DEGREE
            )
        }
        mArcPath!!.close()
        // The channel setters do not invalidate, so new colors show on the redraw triggered by the
        // degree or alpha setters.
        mArcPaint!!.setColor(
            Color.argb(
                mCurrentAnimationAlpha,
                mCurrentAnimationColors!![0],
                mCurrentAnimationColors!![1],
                mCurrentAnimationColors!![2]
            )
        )
        canvas.drawPath(mArcPath!!, mArcPaint!!)
        super.onDraw(canvas)
    }

    override fun onHoverEvent(event: MotionEvent): Boolean {
        if (mIsInputEventBlocked) {
            return super.onHoverEvent(event)
        }
        if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
            // Hover left the view, so no item is focused.
            startHoverAnimation(-1)
            return super.onHoverEvent(event)
        }
        // Every hover move recomputes the index; startHoverAnimation ignores it when it is
        // unchanged.
        startHoverAnimation(mConfigs.getItemIndexFromPoint(event.x, event.y))
        return super.onHoverEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // A down on an item launches it even while the wedge is still moving or fading in.
            val idxOnDown = mConfigs.getItemIndexFromPoint(event.x, event.y)

            // Trigger action in the middle of hover-in animation.
            if (mConfigs.isHoverIn(idxOnDown)) {
                launchApp(idxOnDown)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Called by mAlphaAnimator through the property name animationAlpha; it invalidates so each
     * fade step is drawn.
     */
    fun setAnimationAlpha(animationAlpha: Int) {
        mCurrentAnimationAlpha = animationAlpha
        invalidate()
    }

    /**
     * Called by the blue animator; like the other channel setters it only stores the value.
     */
    fun setAnimationBlue(animationBlue: Int) {
        mCurrentAnimationColors!![2] = animationBlue
    }

    /**
     * Called by mArcAnimator through animationDegree; it redraws so the wedge moves each frame.
     */
    fun setAnimationDegree(animationDegree: Float) {
        mCurrentAnimatingDegree = animationDegree
        invalidate()
    }

    fun setAnimationGreen(animationGreen: Int) {
        mCurrentAnimationColors!![1] = animationGreen
    }

    fun setAnimationRed(animationRed: Int) {
        mCurrentAnimationColors!![0] = animationRed
    }

    fun setIconView(iconView: MohicanUiIconView?) {
        mIconView = iconView
    }

    /**
     * The info view is reset to -1 at once, so it shows the no-focus state before any hover.
     */
    fun setInfoView(infoView: MohicanUiInfoView?) {
        mInfoView = infoView
        if (mInfoView != null) {
            // -1 means no item is focused.
            mInfoView!!.showInfo(-1)
        }
    }

    /**
     * Placed after all property initializers, so the values init() assigns are not overwritten by
     * later declarations.
     */
    init {
        init()
    }
}
