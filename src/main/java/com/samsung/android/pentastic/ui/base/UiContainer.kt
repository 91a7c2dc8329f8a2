/*
 * Base class for a full-screen layer that shows and hides a list of animatable objects drawn over
 * a root view. show() settles an anchor point, calls prepareToShow to set up the background, then
 * starts each object's open animation. Only the first object in the list gets a listener, and that
 * listener passes start and finish on to every object. hide() either reports hidden at once or
 * runs the close animations, whose end reports to the main controller. reset() empties the list
 * and calls initViews, which subclasses can override.
 */
package com.samsung.android.pentastic.ui.base

import android.animation.Animator
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.sdk.aircommand.home.HomeController

abstract class UiContainer(var mCommonData: UiCommonData) : IAnimatableObject {
    /**
     * Attached only to the first object's open animation, then fanned out to all objects; a cancel
     * is reported as a finish so no object is left in the started state.
     */
    private val mShowAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            notifyOpenAnimationStarted()
        }

        override fun onAnimationEnd(animation: Animator) {
            notifyOpenAnimationFinished()
        }

        override fun onAnimationCancel(animation: Animator) {
            notifyOpenAnimationFinished()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Only a normal end reports the layer as hidden; a cancelled close animation never calls
     * onHided.
     */
    private val mHideAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            mCommonData.mainController.onHided()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    /**
     * Set to true when any animation starts (startCloseAnimation, openAnimationStarted) and to
     * false only when an open animation finishes.
     */
    private var mIsAnimating = false
    /**
     * Used as the anchor when a show has neither a click position nor a floating icon rect; show()
     * updates it in place and can hand this same Point object to the params.
     */
    private val mLastClickedPosition: Point

    /**
     * Order matters: index 0 is the only object given a listener, so its animation decides when
     * start, finish and hidden are reported.
     */
    protected var mAnimatableObjectList: MutableList<IAnimatableObject> = ArrayList<IAnimatableObject>()
    var gravity: Int = Gravity.RIGHT

    init {
        // Until the first click is known, fall back to the center of the display.
        val mDisplaySize = ResourceUtils.getDisplaySize(mCommonData.packageContext)
        // Example: a 1080x2340 display gives (540, 1170).
        mLastClickedPosition = Point(mDisplaySize.x / 2, mDisplaySize.y / 2)
    }

    open fun initViews() {
        val rootView = mCommonData.rootView
        // The layer starts hidden, and a click that reaches the root view asks the main controller
        // for a non-immediate hide.
        rootView!!.visibility = View.GONE
        mCommonData.rootView!!.setOnClickListener { mCommonData.mainController.requestHide(false) }
    }

    open fun prepareToShow(params: HomeController.ShowParams?) {
        // The background drawable of an earlier show is dropped; each show makes its own.
        mAnimatableObjectList.removeAll { it is BackgroundDrawable }
        // backgroundSettings[0] is used as the alpha of black in the 0..1 float form, e.g. 0.5
        // gives half-transparent black; backgroundSettings[1] sets the blur strength below.
        val backgroundColor = Color.argb(mCommonData.backgroundSettings[0], 0f, 0f, 0f)
        val backgroundImage = mCommonData.backgroundImage
        if (backgroundImage == null) {
            mCommonData.rootView!!.setBackgroundColor(backgroundColor)
            // With no image and a blur value of 0, only the dim colour is applied and the window
            // blur is left as it is.
            if (mCommonData.backgroundSettings[1] == 0f) {
                return
            }
            // Window blur gets a quarter of the setting (1.0 becomes 0.25), while the bitmap path
            // below scales the same setting by 25 (1.0 becomes 25).
            mCommonData.windowController!!.setBlur(true,
                    mCommonData.backgroundSettings[1]/4)
        } else {
            // Image path: the picture is tinted with the dim colour first, and the tinted copy is
            // then blurred.
            var coloredBackground = ImageUtils.createColoredBitmap(backgroundImage, backgroundColor)
            var blurredBackground = ImageUtils.createBlurredBitmap(mCommonData.serviceContext,
                    coloredBackground, mCommonData.backgroundSettings[1] * 25f)
            val backgroundDrawable = BackgroundDrawable(mCommonData.packageContext!!.resources,
                    blurredBackground)
            backgroundDrawable.enableTiltEffect(mCommonData.packageContext, true)
            backgroundDrawable.enableHoverEffect(true)
            // Giving the drawable the container's timings keeps the background in step with the
            // other objects: 300 ms to open, 200 ms to close and no delay, unless a subclass
            // overrides these.
            backgroundDrawable.openDuration = getAnimationDuration(/* open= */ true)
            backgroundDrawable.openDelay = getAnimationDelay(/* open= */ true)
            backgroundDrawable.closeDuration = getAnimationDuration(/* open= */ false)
            backgroundDrawable.closeDelay = getAnimationDelay(/* open= */ false)

            mCommonData.rootView!!.setOnHoverListener(backgroundDrawable)

            mCommonData.rootView!!.background = backgroundDrawable
            // Appended after whatever initViews put in the list, so the background gets the show
            // listener only when the list is otherwise empty.
            mAnimatableObjectList.add(backgroundDrawable)
        }

    }

    fun show(params: HomeController.ShowParams) {
        // For an icon-click trigger, any given position is replaced by the centre of the floating
        // icon when its rect is known.
        if ("click_icon" == params.trigger) {
            mCommonData.environment!!.floatingIconManager.floatingIconRectOnScreen?.let {
                params.buttonClickPos = Point(it.left + it.width() / 2, it.top + it.height() / 2)
            }
        }
        // Fallback order: the given position, then the centre of the icon rect, e.g.
        // (100,200,180,280) gives (140,240), then the last remembered position; only a given
        // position updates the remembered one.
        var clickPos = params.buttonClickPos
        if (clickPos == null) {
            var iconRect: Rect? = mCommonData.environment!!.floatingIconManager.floatingIconRectOnScreen
            iconRect?.let {
                params.buttonClickPos = Point((it.right + it.left) / 2, (it.top + it.bottom) / 2)
            } ?: run {
                params.buttonClickPos = mLastClickedPosition
            }
        } else {
            mLastClickedPosition.x = clickPos.x
            mLastClickedPosition.y = clickPos.y
        }

        // The background drawable must be in the list before the loop below so that it animates
        // too.
        prepareToShow(params)

        // With an empty list no animation starts, so the start and finish notifications are never
        // sent.
        val n = mAnimatableObjectList.size
        for (i in 0..<n) {
            if (i == 0) {
                mAnimatableObjectList[i].startOpenAnimation(/* startDelay= */ 0, mShowAnimationListener)
            } else {
                mAnimatableObjectList[i].startOpenAnimation(/* startDelay= */ 0, null)
            }
        }
    }

    open fun getAnimationDuration(open: Boolean): Long {
        return if (open) {
            300L
        } else {
            200L
        }
    }

    open fun getAnimationDelay(open: Boolean): Long {
        return 0
    }

    /**
     * The container has no animation of its own; show() drives the listed objects directly.
     */
    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
    }

    /**
     * All objects get the same delay, but only the first gets finishListener, so completion
     * follows the first object's close animation.
     */
    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        mIsAnimating = true
        val n = mAnimatableObjectList.size
        for (i in 0..<n) {
            if (i == 0) {
                mAnimatableObjectList[i].startCloseAnimation(startDelay, finishListener)
            } else {
                mAnimatableObjectList[i].startCloseAnimation(startDelay, null)
            }
        }
    }

    override fun openAnimationStarted() {
        mIsAnimating = true
    }

    override fun openAnimationFinished() {
        mIsAnimating = false
    }

    fun notifyOpenAnimationStarted() {
        for (item in mAnimatableObjectList) {
            item.openAnimationStarted()
        }
    }

    fun reset() {
        // initViews adds the rebuilt views; the replaced ones are dropped.
        mAnimatableObjectList.clear()
        initViews()
    }

    fun notifyOpenAnimationFinished() {
        for (item in mAnimatableObjectList) {
            item.openAnimationFinished()
        }
    }

    /**
     * An immediate hide skips the close animations and clears the background after reporting
     * hidden; an animated hide keeps the background and reports hidden through
     * mHideAnimationListener.
     */
    fun hide(immediate: Boolean) {
        if (immediate) {
            mCommonData.mainController.onHided()
            mCommonData.rootView!!.background = null
        } else {
            startCloseAnimation(0, mHideAnimationListener)
        }
    }

    companion object {
        private const val TAG = "UiContainer"
        const val BACKGROUND_VIEW_TAG: String = "BackgroundView"
    }
}
