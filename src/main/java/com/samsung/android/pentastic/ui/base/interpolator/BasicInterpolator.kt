/*
 * Cubic Bezier easing curve with control points (0.25, 0.25) and (0, 1).
 */
package com.samsung.android.pentastic.ui.base.interpolator

import android.view.animation.PathInterpolator

class BasicInterpolator : PathInterpolator(0.25F, 0.25F, 0F, 1F) {
}
