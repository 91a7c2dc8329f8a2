/*
 * Cubic Bezier curve with control points (0.33, 0) and (0.3, 1).
 */
package com.samsung.android.pentastic.ui.base.interpolator

import android.view.animation.PathInterpolator

class SineInOut70 : PathInterpolator(0.33F, 0.0F, 0.3f, 1f)
