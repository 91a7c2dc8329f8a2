/*
 * Builds and draws the rounded, pill-shaped body of line mode. calculateScaleChanges rebuilds the
 * shared path for a given scale. drawBackground fills that same path and drawBorder strokes it,
 * each with the caller's alpha. The path starts empty, so nothing is drawn until the first scale
 * calculation.
 */
package com.samsung.android.pentastic.ui.line

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.samsung.android.pentastic.ui.base.UiCommonData

/**
 * Background path of line mode.
 */
class LineUiBackground(commonData: UiCommonData?, private val mConfigs: LineUiConfigs) {
    private val mBackgroundPaint: Paint = Paint()
    private val mBorderPaint: Paint = Paint()
    /**
     * The path is public so other code can use the same outline that is filled and stroked here.
     */
    val path: Path = Path()

    init {
        mBackgroundPaint.isAntiAlias = true
        mBackgroundPaint.isDither = true
        mBackgroundPaint.color = mConfigs.backgroundColor
        mBackgroundPaint.style = Paint.Style.FILL

        mBorderPaint.isAntiAlias = true
        mBorderPaint.isDither = true
        mBorderPaint.color = mConfigs.backgroundBorderColor
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = mConfigs.backgroundBorderSize
    }

    /**
     * Scaling shortens the long axis evenly at both ends by margin, half the lost length. For
     * example, bodyHeight 400 at scale 0.9 gives 360, so the margin is 20 and the start point is
     * 20 plus paddingTop. The cross axis is offset by shadowSizeSide to leave room for the shadow.
     */
    fun calculateScaleChanges(mainScale: Float) {
        path.reset()
        val newHeight = mConfigs.bodyHeight * mainScale
        val margin = (mConfigs.bodyHeight - newHeight) / 2f
        // In landscape the long-axis values, though named Y, are passed as x coordinates. The pill
        // lies horizontally, with a left cap swept from 90 to 270 degrees and a right cap from -90
        // to 90.
        if (mConfigs.isLandscape) {
            val startYp = margin + mConfigs.paddingTop
            val endYp = mConfigs.mainUiHeight - margin + mConfigs.paddingTop
            val startXp = mConfigs.shadowSizeSide
            val endXp = mConfigs.mainUiWidth + mConfigs.shadowSizeSide

            path.moveTo(startYp + mConfigs.round, endXp)
            path.arcTo(startYp, startXp, startYp + mConfigs.round * 2, endXp, 90f, 180f, false)
            path.lineTo(endYp - mConfigs.round, startXp)
            path.arcTo(endYp - mConfigs.round * 2, startXp, endYp, endXp, -90f, 180f, false)
            path.lineTo(startYp + mConfigs.round, endXp)
            path.close()
        } else {
            val startXp = mConfigs.shadowSizeSide
            val endXp = mConfigs.mainUiWidth + mConfigs.shadowSizeSide
            val startYp = margin + mConfigs.paddingTop
            val endYp = mConfigs.mainUiHeight - margin + mConfigs.paddingTop
            // In portrait the top cap sweeps from 180 through 270 to 360 degrees, and the bottom
            // cap from 0 to 180.
            path.moveTo(startXp, startYp + mConfigs.round)
            path.arcTo(startXp, startYp, endXp, startYp + mConfigs.round * 2, 180f, 180f, false)
            path.lineTo(endXp, endYp - mConfigs.round)
            path.arcTo(startXp, endYp - mConfigs.round * 2, endXp, endYp, 0f, 180f, false)
            path.lineTo(startXp, startYp + mConfigs.round)
            path.close()
        }
    }

    fun drawBackground(canvas: Canvas, mainAlpha: Int) {
        // The paints are shared across frames, so alpha is reapplied on every draw.
        mBackgroundPaint.alpha = mainAlpha
        canvas.drawPath(path, mBackgroundPaint)
    }

    fun drawBorder(canvas: Canvas, mainAlpha: Int) {
        mBorderPaint.alpha = mainAlpha
        canvas.drawPath(path, mBorderPaint)
    }
}
