/*
 * Cubic Bezier ease-in-out curve with control points (0.33, 0) and (0.67, 1).
 */
package com.samsung.android.pentastic.ui.base.interpolator

import android.view.animation.PathInterpolator

class SineInOut33 : PathInterpolator(0.33F, 0F, 0.67F, 1F)
