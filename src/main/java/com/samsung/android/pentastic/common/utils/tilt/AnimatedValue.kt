package com.samsung.android.pentastic.common.utils.tilt

/**
 * A value that steps from startValue toward targetValue; delta is the whole distance of the
 * current step run.
 */
class AnimatedValue(initialValue: Float, val name: String) {
    var currentValue: Float = initialValue
    var startValue: Float = initialValue
        private set
    var targetValue: Float = initialValue
        private set
    var delta: Float = 0f
        private set

    fun get(): Float = currentValue

    fun setTarget(target: Float) {
        startValue = currentValue
        targetValue = target
        delta = targetValue - startValue
    }
}
