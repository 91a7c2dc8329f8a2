/*
 * Draws the line UI by painting shadow, background, icons and border at one shared alpha, and
 * turns hover and touch input into icon focus and app launches. ObjectAnimators drive scale and
 * alpha through the animationScale and animationAlpha setters. Scale changes are passed to the
 * shadow and background, and then the view is redrawn. A block flag makes hover and touch handling
 * fall through to the superclass during the open animation, during closing and after a launch.
 * Hover focus is tracked twice: here, so the listener hears of each change once, and in the icon
 * container, which runs the hover animations.
 */
package com.samsung.android.pentastic.ui.line

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.PointF
import android.view.MotionEvent
import android.widget.FrameLayout

import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut70

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Line Ui View, responsible for all logic to draw line ui
 */
class LineUiMainView(private val mCommonData: UiCommonData,
                     private val mConfigs: LineUiConfigs) : FrameLayout(mCommonData.packageContext!!), IAnimatableObject {
    /**
     * Receives the focused icon index with its position in parent coordinates, or -1 and null when
     * focus leaves every icon.
     */
    interface HoverChangedListener {
        /**
         * Callback for hover changed
         *
         * @param focusedIconIdx
         * @param focusedIconPosition
         */
        fun onHoverChanged(focusedIconIdx: Int, focusedIconPosition: PointF?)
    }

    /** Background element */
    private lateinit var backgroundElement: LineUiBackground
    /** Shadows element */
    private lateinit var mShadow: LineUiShadow
    /** Icon container for shortcuts */
    private lateinit var mIconContainer: LineUiIconContainer
    /**
     * Time of the last ACTION_DOWN in wall-clock milliseconds, compared on ACTION_UP to tell a tap
     * from a long press.
     */
    private var mTouchDownTime = 0L
    /** Line expand/narrow scale (0-1) */
    private var mMainScale = 1.0f
    /** Line alpha (0-255) */
    private var mMainAlpha = 255
    /**
     * Holds a single listener; setHoverChangedListener ignores null, so once a listener is set it
     * cannot be cleared.
     */
    private var mHoverChangedListener: HoverChangedListener? = null

    private val mPrevMovePos = PointF()
    /**
     * The tap distance and the icon to launch are both taken from this down point, not from the up
     * point.
     */
    private val mDownPos = PointF()

    /**
     * Set by openAnimationStarted, startCloseAnimation and a tap that launched something; cleared
     * by openAnimationFinished or by a tap that launched nothing.
     */
    private var mIsInputEventBlocked = false
    /**
     * Last index sent to the listener; it starts at -1, so an exit before any focus sends nothing.
     */
    private var mPreviousHoverIndex = -1

    /** List for saving open animators */
    private val mOpenAnimators = arrayListOf<Animator>()
    /** List for saving close animators */
    private val mCloseAnimators = arrayListOf<Animator>()

    init {
        // ViewGroups skip onDraw by default, so this must be cleared for the layered drawing in
        // onDraw to run.
        setWillNotDraw(false)
        initObjects()
    }

    /** Apply line scale changes to shadow and background */
    private fun calculateScaleChanges() {
        mShadow.calculateScaleChanges(mMainScale)
        backgroundElement.calculateScaleChanges(mMainScale)
        invalidate()
    }

    /** Cancel all animations including close and open */
    private fun cancelAllAnimations() {
        // Cancelling a running animator still sends onAnimationEnd to its listeners, so listeners
        // from an earlier open or close get their end callback here.
        mOpenAnimators.forEach {
            it.cancel()
        }
        mCloseAnimators.forEach {
            it.cancel()
        }
        mOpenAnimators.clear()
        mCloseAnimators.clear()
    }

    /** Init UI objects */
    private fun initObjects() {
        mShadow = LineUiShadow(mCommonData, mConfigs)
        backgroundElement = LineUiBackground(mCommonData, mConfigs)
        mIconContainer = LineUiIconContainer(mCommonData, mConfigs, this)

        calculateScaleChanges()
    }

    /**
     * Notify hover changed to listener
     *
     * @param focusedIdx
     */
    private fun notifyHoverChanged(focusedIdx: Int) {
        mHoverChangedListener?.let {
            if (mPreviousHoverIndex != focusedIdx) {
                if (focusedIdx == -1) {
                    it.onHoverChanged(focusedIdx, null)
                } else {
                    val tmpPos = mIconContainer.getIconPosition(focusedIdx)!!
                    // Icon positions are in this view's coordinates; only one axis is shifted. For
                    // example, an icon at (40, 12) with left = 300 is reported as (340, 12) in
                    // landscape.
                    if (mConfigs.isLandscape) {
                        it.onHoverChanged(focusedIdx, PointF(tmpPos.x + left, tmpPos.y))
                    } else {
                        it.onHoverChanged(focusedIdx, PointF(tmpPos.x, tmpPos.y + top))
                    }
                }
                mPreviousHoverIndex = focusedIdx
            }
        }
    }

    /**
     * The border is drawn last, so it sits above the icons.
     */
    override fun onDraw(canvas: Canvas) {
        mShadow.draw(canvas, mMainAlpha)
        backgroundElement.drawBackground(canvas, mMainAlpha)
        mIconContainer.draw(canvas, mMainAlpha)
        backgroundElement.drawBorder(canvas, mMainAlpha)
        super.onDraw(canvas)
    }

    override fun onHoverEvent(event: MotionEvent): Boolean {
        if (mIsInputEventBlocked) {
            return super.onHoverEvent(event)
        }

        // HOVER_EXIT clears focus wherever the pointer is; every other hover action hit-tests the
        // icons.
        val focusedIdx = when(event.action){
            MotionEvent.ACTION_HOVER_EXIT -> -1
            else -> mIconContainer.getFocusedIdx(event.x, event.y)
        }

        notifyHoverChanged(focusedIdx)
        mIconContainer.startHoverAnimation(focusedIdx)
        return super.onHoverEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIsInputEventBlocked) {
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            mPrevMovePos.x = event.x
            mDownPos.x = mPrevMovePos.x
            mPrevMovePos.y = event.y
            mDownPos.y = mPrevMovePos.y
            mTouchDownTime = System.currentTimeMillis()

        } else if (event.action == MotionEvent.ACTION_UP) {
            val diffX = mDownPos.x - event.x
            val diffY = mDownPos.y - event.y
            val dis = sqrt(diffX.pow(2) + diffY.pow(2))
            val touchTime = System.currentTimeMillis() - mTouchDownTime
            // Example: down at (100, 200) and up at (103, 204) gives a distance of 5. That is a
            // tap only if 5 is below clickDetectionAreaDistance and the press lasted less than
            // CLICK_DETECTION_TIME_LIMIT ms.
            if (dis < mConfigs.clickDetectionAreaDistance && touchTime < LineUiConfigs.CLICK_DETECTION_TIME_LIMIT) {
                // Blocks input after a launch; a tap that launches nothing unblocks it again.
                mIsInputEventBlocked = true
                // getFocusedIdx gives -1 when the down point hit no icon, and that index is passed
                // to launchApp unchanged.
                if (!mIconContainer.launchApp(mIconContainer.getFocusedIdx(mDownPos.x, mDownPos.y))) mIsInputEventBlocked = false
            }
        }
        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view, so ACTION_UP
        // arrives here.
        return true
    }

    override fun openAnimationStarted() {
        mIsInputEventBlocked = true
    }

    override fun openAnimationFinished() {
        mIsInputEventBlocked = false
    }

    /**
     * Set animation alpha
     *
     * @param animationAlpha
     */
    fun setAnimationAlpha(animationAlpha: Int) {
        // Only stores the value, which the next onDraw applies; this setter does not itself
        // request a redraw.
        mMainAlpha = animationAlpha
    }

    /**
     * Set animation scale
     *
     * @param animationScale
     */
    fun setAnimationScale(animationScale: Float) {
        // ObjectAnimator reaches this through the property name "animationScale", so renaming it
        // breaks both animations.
        mMainScale = animationScale
        calculateScaleChanges()
    }

    /**
     * Set listener
     *
     * @param listener
     * @see [HoverChangedListener]
     */
    fun setHoverChangedListener(listener: HoverChangedListener?) {
        listener?.let {
            mHoverChangedListener = it
        }
    }

    /**
     * Start close animation
     *
     * @param startDelay
     * @param finishListener
     * @see [Animator.AnimatorListener]
     */
    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        // Input is blocked and hover focus is cleared for both the listener and the icons before
        // anything closes.
        mIsInputEventBlocked = true
        notifyHoverChanged(-1)
        mIconContainer.startHoverAnimation(-1)

        mIconContainer.startCloseAnimation(startDelay, finishListener)
        cancelAllAnimations()

        // Set scale animation
        var scaleAnimator = ObjectAnimator.ofFloat(this, "animationScale", 1.0f, 0.0f)
        scaleAnimator.startDelay = startDelay.toLong()
        scaleAnimator.duration = 300
        scaleAnimator.interpolator = SineInOut70()
        // The finish listener rides only on the 300 ms scale animator, while the alpha fade below
        // runs for 500 ms.
        finishListener?.let {
            scaleAnimator.addListener(it)
        }
        mCloseAnimators.add(scaleAnimator)
        scaleAnimator.start()

        // Set alpha animation
        val alphaAnimator = ObjectAnimator.ofInt(this, "animationAlpha", 255, 0)
        alphaAnimator.startDelay = startDelay.toLong()
        alphaAnimator.duration = 500
        alphaAnimator.interpolator = SineInOut70()
        mCloseAnimators.add(alphaAnimator)
        alphaAnimator.start()
    }

    /**
     * Start open animation
     *
     * @param startDelay
     * @param startListener
     * @see [Animator.AnimatorListener]
     */
    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        // Alpha is reset because a previous close leaves it at 0, and opening animates only the
        // scale.
        mMainAlpha = 255
        cancelAllAnimations()

        mIconContainer.startOpenAnimation(startDelay, startListener)

        val scaleAnimator = ObjectAnimator.ofFloat(this, "animationScale", 0.0f, 1.0f)
        scaleAnimator.startDelay = startDelay.toLong()
        scaleAnimator.duration = 300
        scaleAnimator.interpolator = SineInOut70()
        startListener?.let {
            scaleAnimator.addListener(startListener)
        }
        mOpenAnimators.add(scaleAnimator)
        scaleAnimator.start()
    }
}
