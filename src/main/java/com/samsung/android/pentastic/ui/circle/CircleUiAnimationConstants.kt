/*
 * Holds one shared duration value, 400, for the circle UI container animation.
 */
package com.samsung.android.pentastic.ui.circle

object CircleUiAnimationConstants {
    val CONTAINER_ANIMATION_DURATION = 400L
}
