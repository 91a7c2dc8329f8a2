/*
 * Animates a point from fromCenterPos to toCenterPos over CONTAINER_ANIMATION_DURATION with
 * deceleration, passing each point to updateCallback.
 */
package com.samsung.android.pentastic.ui.circle

import android.animation.PointFEvaluator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator

class CircleUiIconContainerMoveAnimator(
    val fromCenterPos: PointF,
    val toCenterPos: PointF,
    val updateCallback: (pos: PointF) -> Unit,
) : ValueAnimator() {

    private val evaluator = PointFEvaluator()

    init {
        setFloatValues(0f, 1f)
        setDuration(CircleUiAnimationConstants.CONTAINER_ANIMATION_DURATION)
        setInterpolator(DecelerateInterpolator())
        // animatedFraction is already interpolated, so the evaluated point slows as it nears
        // toCenterPos; a new PointF is passed on each frame.
        addUpdateListener { animation ->
            val pointF: PointF =
                evaluator.evaluate(animation.animatedFraction, fromCenterPos, toCenterPos)
            updateCallback(pointF)
        }
    }
}
