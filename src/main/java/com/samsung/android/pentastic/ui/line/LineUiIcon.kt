/*
 * Draws one shortcut icon in a line-shaped launcher strip and animates it. Construction loads the
 * icon images for the shortcut at mIdx and computes its resting center. Property animators then
 * drive the string-named setters: "animationPosition", "animationAlpha", "animationHoverScale" and
 * "animationHoverAlpha". Those setters rewrite the draw bounds, circle radius and alpha fields,
 * and draw reads these fields on every frame. Legacy icons fade a hover image in over a growing
 * colored circle, while other icons enlarge their single circular image. mImageDrawBounds starts
 * at the origin, so updateBounds or a position animation must run before draw places the icon.
 */
package com.samsung.android.pentastic.ui.line

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.ThemeUtils
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.interpolator.BasicInterpolator
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut33
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut70

class LineUiIcon (
    private val mCommonData: UiCommonData,
    private val mConfigs: LineUiConfigs,
    private val mMainView: LineUiMainView,
    private val mIdx: Int
): IAnimatableObject {

    private var mSize: Float = 0F
    private var mHalfSize: Float = 0F
    private var mIsLegacyIcon: Boolean = false
    private var mIsAddIcon: Boolean = false
    private var mBackgroundColor: Int = Color.TRANSPARENT

    private val mBackgroundCenter = PointF()
    /**
     * The hover hit area and full circle size are both based on this half-size, fixed at
     * construction.
     */
    private val mHalfBackgroundSize = mConfigs.iconBackgroundSize / 2F
    /**
     * Resting center of the icon, filled by initBasePosition and used as the default center in
     * updateBounds.
     */
    val position = PointF()

    /**
     * Only assigned on the legacy branch of initImages, and only read when mIsLegacyIcon is true.
     */
    private lateinit var mBackgroundDrawPaint: Paint

    private var mBackgroundCircleRadius: Float = 0F
    /**
     * initImages sets this to 1 for non-legacy icons so they draw at full size before any hover.
     */
    private var mHoverAnimationScale: Float = 0F

    // Target of the "animationHoverScale" property animation
    fun setAnimationHoverScale(hoverAnimationScale: Float) {
        // For a legacy icon the scale sets the circle radius, for example iconBackgroundSize 100
        // at scale 0.5 gives radius 25. For other icons the image bounds are rebuilt around the
        // resting position.
        mHoverAnimationScale = hoverAnimationScale
        if(mIsLegacyIcon) {
            mBackgroundCircleRadius = mHalfBackgroundSize * hoverAnimationScale
        } else {
            updateBounds()
        }
        mMainView.invalidate()
    }

    private var mLegacyImage: Bitmap? = null
    private var mHoverImage: Bitmap? = null

    private lateinit var mLegacyImageBounds: Rect
    private lateinit var mHoverImageBounds: Rect
    private lateinit var mImageDrawBounds: Rect
    private lateinit var mImageDrawPaint: Paint

    private var mHoverAnimationAlpha: Float = 0F

    // Target of the "animationHoverAlpha" property animation
    fun setAnimationHoverAlpha(hoverAnimationAlpha: Float) {
        // Nothing is invalidated here; the new value only appears when something else redraws the
        // view.
        mHoverAnimationAlpha = hoverAnimationAlpha
    }

    private var mBaseAnimationAlpha: Float = 0F

    // Target of the "animationAlpha" property animation
    fun setAnimationAlpha(animationAlpha: Float) {
        mBaseAnimationAlpha = animationAlpha
    }

    private var mBaseAnimationPosition: Float = 0F

    // Target of the "animationPosition" property animation
    fun setAnimationPosition(animationPosition: Float) {
        // Only the main axis is animated: x in landscape and y in portrait, with the other
        // coordinate kept at its resting value.
        mBaseAnimationPosition = animationPosition
        if(mConfigs.isLandscape) {
            updateBounds(mBaseAnimationPosition, position.y)
        } else {
            updateBounds(position.x, mBaseAnimationPosition)
        }
    }

    /**
     * A new set is built on each hover start; the old one is cancelled first by
     * stopHoverAnimation.
     */
    private var mHoverScaleAnimatorSet: AnimatorSet? = null
    private val mHoverBounds: Rect = Rect()

    /**
     * Runs after every property initializer above, so initImages can overwrite defaults such as
     * mHoverAnimationScale.
     */
    init {
        initImages()
        initBasePosition()
    }

    /**
     * Both animators start from the current field values, so a hover that reverses midway
     * continues from where it stopped. mHoverScaleAnimatorSet must already be non-null.
     */
    private fun generateHoverAnimation(toAlpha : Float, toScale : Float) {
        val alphaAni = ObjectAnimator.ofFloat(this, "animationHoverAlpha", mHoverAnimationAlpha, toAlpha).apply {
            duration = 150
            interpolator = SineInOut33()
        }
        val scaleAni = ObjectAnimator.ofFloat(this, "animationHoverScale", mHoverAnimationScale, toScale).apply {
            interpolator = BasicInterpolator()
            duration = 300
        }
        mHoverScaleAnimatorSet!!.playTogether(*arrayOf(scaleAni, alphaAni))
    }

    /**
     * Icons are laid out along the main axis by index. For example, paddingEnd 10, halfSize 20,
     * size 40, between 8, paddingTop 5 and idx 2 give 10+20+80+16+5 = 131. The cross axis is
     * centered at totalWidth / 2.
     */
    private fun initBasePosition() {
        if (mConfigs.isLandscape) {
            position.x =
                mConfigs.iconPaddingEnd + mConfigs.iconHalfSize +
                        (mConfigs.iconSize) * mIdx +
                        (mConfigs.iconPaddingBetween) * mIdx +
                        mConfigs.paddingTop
            position.y = mConfigs.totalWidth / 2F
            return
        }

        position.x = mConfigs.totalWidth / 2F
        position.y =
            mConfigs.iconPaddingEnd + mConfigs.iconHalfSize +
                    (mConfigs.iconSize) * mIdx +
                    (mConfigs.iconPaddingBetween) * mIdx +
                    mConfigs.paddingTop
    }

    private fun initImages() {
        // With no shortcut the method returns early, so both images stay null and the size stays
        // 0.
        val shortCut = mCommonData.getShortcut(mIdx) ?: return
        val appIconBitmap = ImageUtils.drawableToBitmap(shortCut.appIconDrawable)
        mIsAddIcon = mCommonData.isAddShortcut(shortCut)
        // The add shortcut is drawn at the system icon size; every other shortcut uses iconSize.
        mSize = if(mIsAddIcon) {
            mConfigs.systemIconSize
        } else {
            mConfigs.iconSize
        }
        mHalfSize = mSize /2F

        val legacyIconId = UiCommonData.getLegacyIconResId(shortCut.componentName, false)
        val hoverIconId = UiCommonData.getLegacyIconResId(shortCut.componentName, true)

        // The circle-cropped app icon is used as both images when configured, or when either
        // legacy resource is missing.
        if (mConfigs.useOriginalAppIcon || hoverIconId == UiCommonData.NOT_FOUND_RES_ID || legacyIconId == UiCommonData.NOT_FOUND_RES_ID) {
            mHoverImage = ImageUtils.createCircleBitmap(mCommonData.packageContext, appIconBitmap)
            mLegacyImage = mHoverImage
            mHoverAnimationScale = 1F
        } else {
            mIsLegacyIcon = true
            // Legacy icons use two separate drawables, one shown at rest and one faded in on
            // hover.
            mLegacyImage = ImageUtils.drawableToBitmap(mCommonData.packageContext!!.getDrawable(legacyIconId))
            mHoverImage = ImageUtils.drawableToBitmap(mCommonData.packageContext!!.getDrawable(hoverIconId))

            mBackgroundDrawPaint = Paint().apply {
                isAntiAlias = true
                isDither = true
                style = Paint.Style.FILL
            }
            mBackgroundColor =
                if (mIsAddIcon) {
                    mCommonData.packageContext!!.getColor(R.color.line_ui_hover_background_color)
                } else {
                    // The circle color is taken from the app icon bitmap, except for the add
                    // shortcut, which uses a fixed resource color.
                    mCommonData.getBgColor(appIconBitmap).color
                }
            mBackgroundDrawPaint.color = mBackgroundColor
        }

        // The source rectangles cover each whole bitmap. The destination is a placeholder until
        // updateBounds sets the real position.
        mLegacyImageBounds = Rect(0, 0, mLegacyImage!!.width, mLegacyImage!!.height)
        mHoverImageBounds = Rect(0, 0, mHoverImage!!.width, mHoverImage!!.height)
        mImageDrawBounds = Rect(0, 0, mSize.toInt(), mSize.toInt())

        mImageDrawPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }
    }

    private fun stopHoverAnimation() {
        mHoverScaleAnimatorSet?.apply {
            removeAllListeners()
            pause()
            cancel()
        }
    }

    /**
     * The hit test uses the fixed background square, not the scaled image, with coordinates cut to
     * Int.
     */
    fun contains(x: Float, y: Float): Boolean {
        return (mHoverBounds.contains(x.toInt(), y.toInt()))
    }

    fun draw(canvas: Canvas, mainAlpha: Int) {
        // Alpha layers multiply. With mainAlpha 255 and base alpha 0.5 the resting image gets 127;
        // a hover alpha of 0.4 then gives the circle and hover image 51.
        var tempAlpha = mainAlpha * mBaseAnimationAlpha

        mImageDrawPaint.alpha = tempAlpha.toInt()
        // The resting image is drawn first so the circle and hover image paint over it.
        canvas.drawBitmap(mLegacyImage!!, mLegacyImageBounds, mImageDrawBounds, mImageDrawPaint)

        tempAlpha *= mHoverAnimationAlpha

        if(mIsLegacyIcon) {
            mBackgroundDrawPaint.alpha = tempAlpha.toInt()
            canvas.drawCircle(
                mBackgroundCenter.x,
                mBackgroundCenter.y,
                mBackgroundCircleRadius,
                mBackgroundDrawPaint
            )
        }

        mImageDrawPaint.alpha = tempAlpha.toInt()
        canvas.drawBitmap(mHoverImage!!, mHoverImageBounds, mImageDrawBounds, mImageDrawPaint)
    }

    override fun openAnimationFinished() {
        // ignore right now
    }

    override fun openAnimationStarted() {
        // ignore right now
    }

    /**
     * The icon slides from its resting coordinate to center.y on the main axis while fading from 1
     * to 0 in half that time.
     */
    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        val positionAni = ObjectAnimator.ofFloat(this,
            "animationPosition",
            if(mConfigs.isLandscape) position.x else position.y,
            mConfigs.center.y).apply {
            duration = 300
            setStartDelay(startDelay.toLong())
            interpolator = SineInOut70()
        }

        val alphaAni = ObjectAnimator.ofFloat(this,
            "animationAlpha",
            1F, 0F).apply {
            duration = 150
            setStartDelay(startDelay.toLong())
            interpolator = SineInOut33()
        }

        positionAni.start()
        alphaAni.start()
    }

    fun startHoverAnimation(hoverIn: Boolean) {
        stopHoverAnimation()

        mHoverScaleAnimatorSet = AnimatorSet()

        // A 0.9 factor reduces the hover enlargement of non-legacy icons while a theme is enabled.
        val factor = if(ThemeUtils.isThemeEnabled(mCommonData.packageContext!!)) {
            0.9F
        } else {
            1.0F
        }

        val toAlpha = if (hoverIn) {
            if (!mIsLegacyIcon) {
                1F
            } else {
                1F
            }
        } else {
            if (!mIsLegacyIcon) {
                0F
            } else {
                0F
            }
        }

        // Non-legacy icons scale to factor × iconMaxScale on hover in and back to 1 on hover out.
        // Legacy icons grow the circle to scale 1 on hover in and shrink it to 0 on hover out.
        val toScale = if (hoverIn) {
            if (!mIsLegacyIcon) {
                factor * mConfigs.iconMaxScale
            } else {
                1F
            }
        } else {
            if (!mIsLegacyIcon) {
                1F
            } else {
                0F
            }
        }

        generateHoverAnimation(toAlpha, toScale)
        mHoverScaleAnimatorSet!!.start()
    }

    /**
     * This mirrors the close animation: the icon moves from center.y to its resting coordinate
     * while fading from 0 to 1.
     */
    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        val positionAni = ObjectAnimator.ofFloat(this,
            "animationPosition",
            mConfigs.center.y,
            if(mConfigs.isLandscape) position.x else position.y).apply {
            duration = 300
            setStartDelay(startDelay.toLong())
            interpolator = SineInOut70()
        }

        val alphaAni = ObjectAnimator.ofFloat(this,
            "animationAlpha",
            0F, 1F).apply {
            duration = 150
            setStartDelay(startDelay.toLong())
            interpolator = SineInOut33()
        }

        positionAni.start()
        alphaAni.start()
    }

    @JvmOverloads
    fun updateBounds(
        centerX: Float = position.x,
        centerY: Float = position.y
    ) {
        mBackgroundCenter.x = centerX
        mBackgroundCenter.y = centerY
        // A legacy image never scales; its hover effect comes from the circle radius instead.
        val scale = if(mIsLegacyIcon) {
            1F
        } else {
            mHoverAnimationScale
        }
        // This indexed assignment calls Rect.set(left, top, right, bottom). For example, center
        // 100, mHalfSize 20 and scale 1.2 give left 76 and right 124.
        mImageDrawBounds[(centerX - mHalfSize * scale).toInt(),
                (centerY - mHalfSize * scale).toInt(),
                (centerX + mHalfSize * scale).toInt()] =
            (centerY + mHalfSize * scale).toInt()

        // The hit area moves with the center but keeps the full background size whatever the hover
        // scale.
        mHoverBounds[(centerX - mHalfBackgroundSize).toInt(),
                (centerY - mHalfBackgroundSize).toInt(),
                (centerX + mHalfBackgroundSize).toInt()] =
            (centerY + mHalfBackgroundSize).toInt()
    }
}
