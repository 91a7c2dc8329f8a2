/*
 * Places one shortcut on an arc around a container center as two stacked views, a colored circle
 * with a shadow and the app's circular icon, and animates them. calculateDegreeChanges adds the
 * main icon's rotation to this icon's base angle and derives the position, a scale and alpha that
 * fade toward the arc ends, and the hit bounds used by contains. Opening drives two alpha setters
 * by property name; the first call of each starts a spring toward the last computed position, so
 * calculateDegreeChanges should run before opening. Closing fades both views back to the center,
 * and hover scales both around the current scale.
 */
package com.samsung.android.pentastic.ui.circle

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.interpolator.BasicInterpolator
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut33
import com.samsung.android.sdk.aircommand.home.IShortcut
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * idx selects the shortcut from mCommonData.shortcuts and fixes the base angle; the views exist
 * here but appear only after setParentView adds them to a parent.
 */
class CircleUiIcon(
    private val mCommonData: UiCommonData,
    private val mConfigs: CircleUiConfigs,
    idx: Int
) :
    IAnimatableObject {
    /**
     * True for the add-shortcut entry, which uses systemIconSize instead of iconSize for layout,
     * half size and hit bounds.
     */
    private val mIsAddIcon: Boolean

    /**
     * Center of the icon on the arc in parent coordinates, written by calculateDegreeChanges and
     * used as the spring target.
     */
    private val mPosition = PointF()
    /**
     * Hit square around mPosition, sized by the scaled half size.
     */
    private val mBounds = RectF()
    private val mIconView: ImageView
    private val mBackgroundView: ImageView
    /**
     * Angle of this icon relative to the main icon's angle, in degrees.
     */
    private var mBaseDegree = 0f
    /**
     * Arc-end fade scale from 0 to 1; below 0.5 the icon ignores touches.
     */
    private var mScale = 1f
    var alpha: Float = 0f
        private set
    private var mIconCurrentHalfSize = 0f
    /**
     * Target alphas for the open animation; they can fall outside 0..1, for example 1.41 for the
     * background at an alpha of 0.707.
     */
    private var mBackgroundViewAlpha = 0f
    private var mIconViewAlpha = 0f
    /**
     * Make each spring start once per open animation; startOpenAnimation resets them.
     */
    private var mIsBackgroundIconSpringAnimationStarted = false
    private var mIsIconSpringAnimationStarted = false
    /**
     * Current open or close set, cancelled before a new one replaces it.
     */
    private var mShowHideAnimatorSet: AnimatorSet? = null
    private var mHoverAnimatorSet: AnimatorSet? = null

    init {
        // Throws if shortcuts is null or idx is out of range.
        val shortcut: IShortcut = mCommonData.shortcuts!![idx]
        mIsAddIcon = mCommonData.isAddShortcut(shortcut)
        mIconView = generateImageView(false)
        mBackgroundView = generateImageView(true)
        // Each further index sits one ITEM_DEGREE lower, so idx 2 starts at BASE_DEGREE_TOP minus
        // twice ITEM_DEGREE.
        setBaseDegree(CircleUiConfigs.BASE_DEGREE_TOP - idx * CircleUiConfigs.ITEM_DEGREE)
        // The one bitmap feeds both the circle crop and the background color pick.
        val icon = ImageUtils.drawableToBitmap(shortcut.appIconDrawable)
        setIconImage(ImageUtils.createCircleBitmap(mCommonData.packageContext, icon))
        setIconBackgroundColor(mCommonData.getBgColor(icon).color)
    }

    /**
     * Builds a square view with clipped outline and uniform padding; only the background variant
     * gets the shadow.
     */
    private fun generateImageView(isBackgroundView: Boolean): ImageView {
        val imageView = ImageView(mCommonData.packageContext).apply {
            clipToOutline = true
            scaleType = ImageView.ScaleType.FIT_XY
        }
        val layoutParams: ViewGroup.LayoutParams
        layoutParams = if (mIsAddIcon) {
            ViewGroup.LayoutParams(
                mConfigs.systemIconSize.toInt(), mConfigs.systemIconSize.toInt()
            );
        } else {
            ViewGroup.LayoutParams(
                mConfigs.iconSize.toInt(), mConfigs.iconSize.toInt()
            );
        }
        imageView.layoutParams = layoutParams
        imageView.setPadding(
            mConfigs.iconPadding.toInt(),
            mConfigs.iconPadding.toInt(),
            mConfigs.iconPadding.toInt(),
            mConfigs.iconPadding.toInt()
        )

        if (isBackgroundView) {
            val backgroundShadow =
                mConfigs.generateBackgroundShadow(layoutParams.width.toFloat())
            imageView.background = backgroundShadow
        }
        return imageView
    }

    // Called by ObjectAnimator through the "animationBackgroundIconAlpha" property name
    fun setAnimationBackgroundIconAlpha(animationAlpha: Float) {
        mBackgroundView.alpha = animationAlpha
        if (!mIsBackgroundIconSpringAnimationStarted) {
            mIsBackgroundIconSpringAnimationStarted = true
            startSpringAnimation(mBackgroundView)
        }
    }

    // Called by ObjectAnimator through the "animationIconAlpha" property name
    fun setAnimationIconAlpha(animationAlpha: Float) {
        mIconView.alpha = animationAlpha
        if (!mIsIconSpringAnimationStarted) {
            mIsIconSpringAnimationStarted = true
            startSpringAnimation(mIconView)
        }
    }

    private fun getIconHalfSize(): Float {
        return if (mIsAddIcon) mConfigs.systemIconHalfSize else mConfigs.iconHalfSize
    }

    /**
     * Converts degrees to radians and offsets the center by distance times cosine; degree 0 gives
     * center.x plus the distance, mirrored to width minus that for left gravity.
     */
    private fun getXFromDegree(degree: Float): Float {
        var x =
            (mConfigs.iconContainerCenter.x + mConfigs.iconPositionDistance
                    * cos(((degree * Math.PI).toFloat() / 180f).toDouble())).toFloat()
        // Mirror horizontally when the container is attached to the left side
        if (mCommonData.uiContainer!!.gravity == Gravity.LEFT) {
            x = mConfigs.width - x
        }
        return x
    }

    /**
     * Uses sine, and since view y grows downward, 90 degrees puts the icon the full distance below
     * the center.
     */
    private fun getYFromDegree(degree: Float): Float {
        return (mConfigs.iconContainerCenter.y + mConfigs.iconPositionDistance
                * sin(((degree * Math.PI).toFloat() / 180f).toDouble())).toFloat()
    }

    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        if (mShowHideAnimatorSet != null) {
            mShowHideAnimatorSet!!.pause()
            mShowHideAnimatorSet!!.cancel()
        }
        mShowHideAnimatorSet = AnimatorSet()

        // Resetting the flags lets the setters restart the springs for this opening.
        mIsIconSpringAnimationStarted = false
        mIsBackgroundIconSpringAnimationStarted = false

        // Both views start invisible and centered on the container center.
        initStartAnimation(mIconView)
        initStartAnimation(mBackgroundView)

        // The two animators call setAnimationIconAlpha and setAnimationBackgroundIconAlpha on this
        // object through their property names.
        mShowHideAnimatorSet!!.playTogether(
            createAlphaAnimation(
                "animationIconAlpha", startDelay, mIconViewAlpha
            ), createAlphaAnimation(
                "animationBackgroundIconAlpha",
                startDelay, mBackgroundViewAlpha
            )
        )

        if (startListener != null) {
            mShowHideAnimatorSet!!.addListener(startListener)
        }
        mShowHideAnimatorSet!!.start()
    }

    override fun openAnimationStarted() {
    }

    override fun openAnimationFinished() {
    }

    /**
     * Subtracting the half size turns the center point into the view's top-left corner.
     */
    private fun initStartAnimation(view: View) {
        view.alpha = 0f
        view.x = mConfigs.iconContainerCenter.x - getIconHalfSize()
        view.y = mConfigs.iconContainerCenter.y - getIconHalfSize()
    }

    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        if (mShowHideAnimatorSet != null) {
            mShowHideAnimatorSet!!.pause()
            mShowHideAnimatorSet!!.cancel()
        }

        mShowHideAnimatorSet = AnimatorSet()
        addCloseAnimations(mShowHideAnimatorSet!!, mIconView, startDelay)
        addCloseAnimations(mShowHideAnimatorSet!!, mBackgroundView, startDelay)
        if (finishListener != null) {
            mShowHideAnimatorSet!!.addListener(finishListener)
        }
        mShowHideAnimatorSet!!.start()
    }

    /**
     * Over 150 ms after startDelay, fades the view from its current alpha to 0 and moves it from
     * its current spot to the container center.
     */
    private fun addCloseAnimations(animatorSet: AnimatorSet, view: View, startDelay: Int) {
        val iconHalfSize = getIconHalfSize()

        val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f)
        alpha.duration = 150L
        alpha.startDelay = startDelay.toLong()
        alpha.interpolator = BasicInterpolator()

        val positionX =
            ObjectAnimator.ofFloat(
                view,
                View.X,
                view.x,
                mConfigs.iconContainerCenter.x - iconHalfSize
            )
        positionX.duration = 150L
        positionX.startDelay = startDelay.toLong()
        positionX.interpolator = BasicInterpolator()
        val positionY =
            ObjectAnimator.ofFloat(
                view,
                View.Y,
                view.y,
                mConfigs.iconContainerCenter.y - iconHalfSize
            )
        positionY.duration = 150L
        positionY.startDelay = startDelay.toLong()
        positionY.interpolator = BasicInterpolator()
        animatorSet.playTogether(
            alpha,
            positionX,
            positionY
        )
    }

    /**
     * The springs (damping 0.8, stiffness 500) pull the view's top-left to mPosition minus the
     * half size; setFinalPosition replaces the 0 passed to the constructor.
     */
    private fun startSpringAnimation(view: View) {
        val springXForce = SpringForce(0f)
            .setDampingRatio(0.8f)
            .setStiffness(500f)
            .setFinalPosition(mPosition.x - getIconHalfSize())
        SpringAnimation(view, DynamicAnimation.X)
            .setSpring(springXForce)
            .start()

        val springYForce = SpringForce(0f)
            .setDampingRatio(0.8f)
            .setStiffness(500f)
            .setFinalPosition(mPosition.y - getIconHalfSize())
        SpringAnimation(view, DynamicAnimation.Y)
            .setSpring(springYForce)
            .start()
    }

    /**
     * Animates the named property on this object from 0 to targetAlpha over 150 ms, starting after
     * startDelay.
     */
    private fun createAlphaAnimation(
        propertyName: String,
        startDelay: Int, targetAlpha: Float
    ): ObjectAnimator {
        val o = ObjectAnimator.ofFloat(
            this,
            propertyName, 0f, targetAlpha
        )
        o.startDelay = startDelay.toLong()
        o.duration = 150L
        o.interpolator = SineInOut33()
        return o
    }

    private fun setBaseDegree(baseDegree: Float) {
        mBaseDegree = baseDegree
    }

    /**
     * The color circle is always iconSize square, even for add icons.
     */
    private fun setIconBackgroundColor(color: Int) {
        mBackgroundView.setImageBitmap(
            ImageUtils.createColorCircleBitmap(
                mConfigs.iconSize.toInt(),
                mConfigs.iconSize.toInt(), color
            )
        )
    }

    /**
     * A null or recycled bitmap is ignored and the view keeps its image.
     */
    private fun setIconImage(image: Bitmap?) {
        if (image != null && !image.isRecycled) {
            mIconView.setImageBitmap(image)
        }
    }

    fun setParentView(parentView: ViewGroup) {
        // Added first, the background draws under the icon.
        parentView.addView(mBackgroundView)
        parentView.addView(mIconView)
    }

    fun contains(x: Float, y: Float): Boolean {
        if (mScale < 0.5f) {
            return false
        }
        return mBounds.contains(x, y)
    }

    /**
     * Hover-in grows both views from mScale to mScale times ANIMATION_HOVER_SCALE; hover-out
     * returns them to mScale.
     */
    fun startHoverAnimation(hoverIn: Boolean) {
        stopHoverAnimation()

        mHoverAnimatorSet = AnimatorSet()

        var iconViewScaleXAnimation: ObjectAnimator? = null
        var iconViewScaleYAnimation: ObjectAnimator? = null
        var backgroundIconViewScaleXAnimation: ObjectAnimator? = null
        var backgroundIconViewScaleYAnimation: ObjectAnimator? = null

        if (hoverIn) {
            iconViewScaleXAnimation = ObjectAnimator.ofFloat(
                mIconView,
                View.SCALE_X, mScale, mScale * CircleUiConfigs.ANIMATION_HOVER_SCALE
            )
            iconViewScaleYAnimation = ObjectAnimator.ofFloat(
                mIconView,
                View.SCALE_Y, mScale, mScale * CircleUiConfigs.ANIMATION_HOVER_SCALE
            )
            backgroundIconViewScaleXAnimation = ObjectAnimator.ofFloat(
                mBackgroundView,
                View.SCALE_X, mScale, mScale * CircleUiConfigs.ANIMATION_HOVER_SCALE
            )
            backgroundIconViewScaleYAnimation = ObjectAnimator.ofFloat(
                mBackgroundView,
                View.SCALE_Y, mScale, mScale * CircleUiConfigs.ANIMATION_HOVER_SCALE
            )
        } else {
            iconViewScaleXAnimation = ObjectAnimator.ofFloat(
                mIconView,
                View.SCALE_X, mIconView.scaleX, mScale
            )
            iconViewScaleYAnimation = ObjectAnimator.ofFloat(
                mIconView,
                View.SCALE_Y, mIconView.scaleY, mScale
            )
            backgroundIconViewScaleXAnimation = ObjectAnimator.ofFloat(
                mBackgroundView,
                View.SCALE_X, mIconView.scaleX, mScale
            )
            backgroundIconViewScaleYAnimation = ObjectAnimator.ofFloat(
                mBackgroundView,
                View.SCALE_Y, mIconView.scaleY, mScale
            )
        }
        mHoverAnimatorSet!!.playTogether(
            iconViewScaleXAnimation,
            iconViewScaleYAnimation,
            backgroundIconViewScaleXAnimation,
            backgroundIconViewScaleYAnimation
        )
        // The set's duration applies to all four child animators.
        mHoverAnimatorSet!!.duration = CircleUiConfigs.ANIMATION_HOVER_SCALE_DURATION.toLong()
        mHoverAnimatorSet!!.start()
    }

    private fun stopHoverAnimation() {
        if (mHoverAnimatorSet != null) {
            mHoverAnimatorSet!!.pause()
            mHoverAnimatorSet!!.cancel()
        }
    }

    /**
     * For example, an alphaValue of 0.5 gives a scale and alpha of about 0.707, an icon alpha of
     * about -0.17 and a background alpha of about 1.41.
     */
    fun calculateDegreeChanges(mainIconDegree: Float) {
        val iconHalfSize = getIconHalfSize()

        val degree = mBaseDegree + mainIconDegree

        mPosition.x = getXFromDegree(degree)
        mPosition.y = getYFromDegree(degree)

        // Icons fade out linearly as they approach either end of the visible arc
        val alphaValue: Float
        // Angles outside 0 to 360 hide the icon; above BASE_DEGREE_TOP or below BASE_DEGREE_BOTTOM
        // the value falls linearly toward the ends.
        alphaValue = if ((degree > 360 || degree < 0)) {
            0f
        } else if (degree > CircleUiConfigs.BASE_DEGREE_TOP) {
            (360 - degree) / CircleUiConfigs.BASE_DEGREE_BOTTOM
        } else if (degree < CircleUiConfigs.BASE_DEGREE_BOTTOM) {
            degree / CircleUiConfigs.BASE_DEGREE_BOTTOM
        } else {
            1f
        }

        if (alphaValue <= 0) {
            mScale = 0f
            alpha = 0f
        } else {
            // Cosine easing maps 1 to 1, 0.5 to about 0.707 and values near 0 to near 0.
            mScale =
                cos((PI / 2.0f * (1.0f - alphaValue)).toFloat().toDouble()).toFloat()
            alpha = mScale
        }

        mIconCurrentHalfSize = mScale * iconHalfSize
        // The icon alpha reaches 0 at alpha 0.75 and 1 at alpha 1, while the background reaches 1
        // at alpha 0.5, so the colored circle shows before the image.
        mIconViewAlpha = alpha * 4f - 3f
        calculateDegreeChanges(mIconView, mIconViewAlpha)
        mBackgroundViewAlpha = alpha * 2f
        calculateDegreeChanges(mBackgroundView, mBackgroundViewAlpha)

        // The bounds are a square of side twice the scaled half size, centered on mPosition.
        mBounds[mPosition.x - mIconCurrentHalfSize, mPosition.y - mIconCurrentHalfSize, mPosition.x + mIconCurrentHalfSize] =
            mPosition.y + mIconCurrentHalfSize
    }

    /**
     * With the pivot at the half size, scaling stays centered on mPosition.
     */
    private fun calculateDegreeChanges(view: View, alpha: Float) {
        val iconHalfSize = getIconHalfSize()
        view.x = mPosition.x - iconHalfSize
        view.y = mPosition.y - iconHalfSize
        view.pivotX = iconHalfSize
        view.pivotY = iconHalfSize
        view.scaleX = mScale
        view.scaleY = mScale
        view.alpha = alpha
    }
}
