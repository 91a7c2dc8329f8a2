/*
 * A two-dimensional mass object built on Vector2f. It measures straight-line Euclidean distance
 * and never takes over the motion step, because onHandleUpdate always returns false.
 */
package com.samsung.android.pentastic.common.utils.physics

import kotlin.math.hypot

class MassObject2D : MassObject<Vector2f>() {
    override fun getVector() = Vector2f()

    override fun distanceBetween(other: MassObject<Vector2f>): Float {
        val targetPos = other.position
        // Equal positions return 0 directly instead of calling hypot.
        return if (targetPos == position) {
            0f
        } else {
            hypot(
                targetPos.x - position.x,
                targetPos.y - position.y
            ).toFloat()
        }
    }

    override fun onHandleUpdate(acc: Vector2f, deltaTimeMills: Long): Boolean {
        return false
    }
}
