/*
 * Keeps a centre point inside an area shrunk on every side by half the inset, so that a box of
 * inset size centred there fits within size.
 */
package com.samsung.android.pentastic.ui.circle

import android.graphics.PointF
import android.graphics.RectF
import androidx.core.math.MathUtils

object CircleUiBoundsCalculator {

    /**
     * Example: size 1000x800, inset 200x200 and point (950, 50) give an allowed range of x
     * 100..900 and y 100..700, so the result is (900, 100).
     */
    fun getClampedCenterPoint(point: PointF, size: PointF,
            inset: PointF): PointF {
        val originalRect = RectF(0f, 0f, size.x, size.y)
        originalRect.inset(/* dx= */ inset.x / 2, /* dy= */ inset.y / 2)
        val centerPointX = MathUtils.clamp(point.x, originalRect.left, originalRect.right)
        val centerPointY = MathUtils.clamp(point.y, originalRect.top, originalRect.bottom)
        return PointF(centerPointX, centerPointY)
    }
}
