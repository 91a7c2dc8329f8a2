/*
 * Builds and paints a soft shadow as six nested, rounded, pill-shaped closed paths filled with one
 * translucent paint, so where the paths overlap the fills stack and the shadow grows darker toward
 * its middle. calculateScaleChanges rebuilds every path from the configured sizes and a height
 * scale. draw only paints what was last built, so the paths stay empty and nothing shows until
 * calculateScaleChanges has run once. The landscape branch lays the pill along the x axis using
 * height-derived values, and the portrait branch lays it along the y axis.
 */
package com.samsung.android.pentastic.ui.line

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.ui.base.UiCommonData

internal class LineUiShadow(
    private val mCommonData: UiCommonData,
    private val mConfigs: LineUiConfigs
) {
    /**
     * One path per step; index i is inset by i step increments.
     */
    private val mPath = arrayOfNulls<Path>(SHADOW_STEPS)
    private val mPaint: Paint
    /**
     * Its own alpha is kept as the base that draw scales against each frame.
     */
    private var mShadowColor = mCommonData.packageContext!!.getColor(R.color.line_ui_shadow_color)

    init {
        mPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = mShadowColor
            style = Paint.Style.FILL
        }
        for (i in 0 until SHADOW_STEPS) {
            mPath[i] = Path()
        }
    }

    /**
     * Each step narrows the side edges and raises the bottom edge by one equal share of the
     * configured shadow size, and shrinks the corner radius by the side share.
     */
    fun calculateScaleChanges(mainScale: Float) {
        // For example, shadowSizeSide 12 gives 2 per step, so step 3 starts its left edge at x 6
        // and pulls its far edge in by 12.
        val sideShadowMoved = mConfigs.shadowSizeSide / SHADOW_STEPS
        val bottomShadowMoved = mConfigs.shadowSizeBottom / SHADOW_STEPS
        for (i in 0 until SHADOW_STEPS) {
            val path = mPath[i]
            path!!.reset()
            val scaledHeight = mConfigs.shadowBodyHeight * mainScale
            // Half of the height removed by scaling, so the body shrinks about its centre; for
            // example, height 100 at scale 0.8 gives 80, which trims 10 at each end.
            val paddingHeightRemovedForScaling =
                (mConfigs.shadowBodyHeight - scaledHeight) / 2f
            // The radius can become negative if side shares outgrow shadowRound at high steps.
            val shadowBodyRound = mConfigs.shadowRound -
                    sideShadowMoved * i
            if (mConfigs.isLandscape) {
                val rightTurningPoint = paddingHeightRemovedForScaling + mConfigs.paddingTop
                val leftTurningPoint = mConfigs.totalHeight - paddingHeightRemovedForScaling -
                        bottomShadowMoved * i + mConfigs.paddingTop
                val leftTopPivot = sideShadowMoved * i * 2f
                val rightBottomPivot = mConfigs.totalWidth - sideShadowMoved * i * 2f
                mPath[i]!!.moveTo(
                    rightTurningPoint + shadowBodyRound,
                    rightBottomPivot
                )
                // The arc's bounds span the full pill thickness, and the sweep from 90 to 270
                // degrees draws the left cap from bottom to top.
                mPath[i]!!.arcTo(
                    rightTurningPoint,
                    leftTopPivot,
                    rightTurningPoint + shadowBodyRound * 2f,
                    rightBottomPivot,
                    90f,
                    180f,
                    false
                )
                mPath[i]!!.lineTo(leftTurningPoint - shadowBodyRound, leftTopPivot)
                // The sweep from -90 to 90 degrees draws the right cap from top back to bottom.
                mPath[i]!!.arcTo(
                    leftTurningPoint - shadowBodyRound * 2f,
                    leftTopPivot,
                    leftTurningPoint,
                    rightBottomPivot,
                    -90f,
                    180f,
                    false
                )
                mPath[i]!!.lineTo(rightTurningPoint + shadowBodyRound, rightBottomPivot)
                mPath[i]!!.close()
            } else {
                val rightBottomPivotX = mConfigs.totalWidth - sideShadowMoved * i * 2f
                val leftTopPivotY = paddingHeightRemovedForScaling + mConfigs.paddingTop
                val leftBottomPivotY =
                    mConfigs.totalHeight - paddingHeightRemovedForScaling - bottomShadowMoved * i + mConfigs.paddingTop
                mPath[i]!!.moveTo(sideShadowMoved * i, leftTopPivotY + shadowBodyRound)
                // The sweep from 180 to 360 degrees draws the top cap across the width.
                mPath[i]!!.arcTo(
                    sideShadowMoved * i,
                    leftTopPivotY,
                    rightBottomPivotX,
                    leftTopPivotY + shadowBodyRound * 2f,
                    180f,
                    180f,
                    false
                )
                mPath[i]!!.lineTo(rightBottomPivotX, leftBottomPivotY - shadowBodyRound)
                // The sweep from 0 to 180 degrees draws the bottom cap back from right to left.
                mPath[i]!!.arcTo(
                    sideShadowMoved * i,
                    leftBottomPivotY - shadowBodyRound * 2f,
                    rightBottomPivotX,
                    leftBottomPivotY,
                    0f,
                    180f,
                    false
                )
                mPath[i]!!.lineTo(sideShadowMoved * i, leftTopPivotY + shadowBodyRound)
                mPath[i]!!.close()
            }
        }
    }

    fun draw(canvas: Canvas, mainAlpha: Int) {
        val shadowColorAlpha = Color.alpha(mShadowColor)
        // Scales the color's own alpha by the caller's alpha; for example, mainAlpha 128 with a
        // color alpha of 200 gives about 100.4, truncated to 100.
        val newAlpha = mainAlpha.toFloat() / 255f * shadowColorAlpha
        mPaint.alpha = newAlpha.toInt()
        for (i in 0 until SHADOW_STEPS) {
            canvas.drawPath(mPath[i]!!, mPaint)
        }
    }

    companion object {
        private const val SHADOW_STEPS = 6
    }
}
