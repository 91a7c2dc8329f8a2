/*
 * Draws an animated fan: a shadow wedge and a main wedge that share one sweep angle, plus up to
 * five divider lines radiating from the main centre. An ObjectAnimator drives the property
 * "animationDegree" by calling setAnimationDegree, which stores the angle and invalidates so
 * onDraw rebuilds both wedges at that sweep. The open and close animations reuse that one animator
 * in opposite directions, each cancelling any run in progress and dropping old listeners before
 * attaching the caller's listener. All geometry and timing comes from MohicanUiConfigs.
 */
package com.samsung.android.pentastic.ui.mohican

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData

internal class MohicanUiBackgroundView(
    commonData: UiCommonData,
    private val mConfigs: MohicanUiConfigs
) : View(commonData.packageContext), IAnimatableObject {
    private val mArcPath: Path
    private val mArcPaint: Paint
    private val mBgPath: Path
    private val mBgPaint: Paint
    private val mLinePaint: Paint
    private val mArcAnimator: ObjectAnimator
    /**
     * The current sweep angle, shared by both wedges and the divider test.
     */
    private var mCurrentAnimatingDegree = MohicanUiConfigs.ARC_BASE_DEGREE

    init {
        mArcAnimator = ObjectAnimator().apply {
            target = this@MohicanUiBackgroundView
            // This name must stay matched to setAnimationDegree, since the animator finds that
            // setter by name.
            propertyName = "animationDegree"
        }
        mArcPath = Path()
        mArcPaint = Paint().apply {
            isAntiAlias = true
            color = commonData.packageContext!!.getColor(R.color.mohican_ui_bg_color)
            style = Paint.Style.FILL
        }
        mBgPath = Path()
        mBgPaint = Paint().apply {
            isAntiAlias = true
            color = commonData.packageContext!!.getColor(R.color.mohican_ui_bg_shadow_color)
            style = Paint.Style.FILL
        }
        mLinePaint = Paint().apply {
            isAntiAlias = true
            color = commonData.packageContext!!.getColor(R.color.mohican_ui_bg_line_color)
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mArcPath.reset()
        mArcPath.moveTo(mConfigs.backgroundMainCenter.x, mConfigs.backgroundMainCenter.y)
        // arcTo without a forced move joins the centre to the arc start, so closing the path
        // yields a filled wedge; with a null boundary the path holds only a point and nothing is
        // filled.
        mConfigs.backgroundMainBoundary?.let { rect ->
            mArcPath.arcTo(
                rect, MohicanUiConfigs.ARC_BASE_DEGREE,
                mCurrentAnimatingDegree)
        }
        mArcPath.close()
        mBgPath.reset()
        mBgPath.moveTo(mConfigs.backgroundShadowCenter.x, mConfigs.backgroundShadowCenter.y)
        mConfigs.backgroundShadowBoundary?.let {
            rect -> mBgPath.arcTo(
                rect, MohicanUiConfigs.ARC_BASE_DEGREE,
                mCurrentAnimatingDegree)
        }
        mBgPath.close()
        // The shadow is painted first so the main wedge covers it.
        canvas.drawPath(mBgPath, mBgPaint)
        canvas.drawPath(mArcPath, mArcPaint)
        for (i in 0..4) {
            // A divider line appears once the arc has swept past its angle.
            val lineDegree = i * MohicanUiConfigs.ARC_ITEM_DEGREE + MohicanUiConfigs.ARC_ITEM_DEGREE
            // The comparison is strict, so a line exactly at the current sweep stays hidden;
            // backgroundLinePositionList must hold five non-null entries.
            if (lineDegree < mCurrentAnimatingDegree) {
                canvas.drawLine(
                    mConfigs.backgroundMainCenter.x, mConfigs.backgroundMainCenter.y,
                    mConfigs.backgroundLinePositionList[i]!!.x,
                    mConfigs.backgroundLinePositionList[i]!!.y,
                    mLinePaint
                )
            }
        }
    }

    fun setAnimationDegree(animationDegree: Float) {
        mCurrentAnimatingDegree = animationDegree
        invalidate()
    }

    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        // Cancelling still notifies the listeners attached at that point, so the previous caller's
        // listener receives its end callback before removeAllListeners discards it.
        if (mArcAnimator.isRunning) {
            mArcAnimator.cancel()
        }
        mArcAnimator.removeAllListeners()
        mArcAnimator.startDelay = startDelay.toLong()
        mArcAnimator.duration = MohicanUiConfigs.ANIMATION_ARC_DURATION.toLong()
        // The open animation always starts from an empty fan, whatever angle a cancelled run had
        // reached.
        mArcAnimator.setFloatValues(0f, 231.622f)
        if (startListener != null) {
            mArcAnimator.addListener(startListener)
        }
        mArcAnimator.start()
    }

    override fun openAnimationStarted() {}

    override fun openAnimationFinished() {}

    override fun startCloseAnimation(
        startDelay: Int,
        finishListener: Animator.AnimatorListener?
    ) {
        if (mArcAnimator.isRunning) {
            mArcAnimator.cancel()
        }
        mArcAnimator.removeAllListeners()
        // The close delay adds to the caller's delay, and the sweep runs back from the full angle
        // to zero.
        mArcAnimator.startDelay = startDelay + MohicanUiConfigs.ANIMATION_ARC_CLOSE_DELAY.toLong()
        mArcAnimator.duration = MohicanUiConfigs.ANIMATION_ARC_DURATION.toLong()
        mArcAnimator.setFloatValues(
            231.622f,
            0f
        )
        if (finishListener != null) {
            mArcAnimator.addListener(finishListener)
        }
        mArcAnimator.start()
    }
}
