/*
 * A mutable two-dimensional float vector. Negate, offset, scale and set change the receiver and
 * return it, while copy and normal return new instances, so callers copy first when the original
 * must stay unchanged.
 */
package com.samsung.android.pentastic.common.utils.physics

import kotlin.math.acos
import kotlin.math.hypot

class Vector2f (
    var x: Float = 0f,
    var y: Float = 0f
) : Vector<Vector2f>() {

    override val dimens = 2

    override fun isEmpty(): Boolean {
        return 0f == x && 0f == y
    }

    /**
     * Compares floats with the IEEE rules, so 0 equals -0, and a NaN component makes two vectors
     * unequal.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is Vector2f -> other.x == x && other.y == y
        else -> false
    }

    /**
     * For example, (3,4) gives 5.
     */
    override fun onLength(): Float {
        if (isEmpty()) {
            return 0f
        }

        return hypot(x.toDouble(), y.toDouble()).toFloat()
    }

    override fun toString() = "Vector2f(x=%.5f, y=%.5f)".format(x, y)

    override fun copy() = Vector2f(x, y)

    /**
     * Returns degrees; (1,0) and (0,1) give dot 0 and an angle of 90. An empty vector makes the
     * division 0/0, so the result is NaN.
     */
    override fun onAngleBetween(other: Vector2f): Float {
        val length1 = this.length()
        val length2 = other.length()

        val dot = this.dot(other)
        val cosTheta: Float = dot / (length1 * length2)
        return Math.toDegrees(acos(cosTheta.toDouble())).toFloat()
    }

    override fun onDot(other: Vector2f): Float {
        return x * other.x + y * other.y
    }

    override fun onNegate(): Vector2f {
        x *= -1
        y *= -1
        return this
    }

    /**
     * Returns a new unit vector and leaves the receiver unchanged; (3,4) gives (0.6,0.8), and an
     * empty vector gives a new zero vector.
     */
    override fun onNormal(): Vector2f {
        if (isEmpty()) {
            return Vector2f()
        }

        val length = length()
        return Vector2f(x / length, y / length)
    }

    override fun onOffset(other: Vector2f): Vector2f {
        x += other.x
        y += other.y
        return this
    }

    override fun onScale(scale: Float): Vector2f {
        x *= scale
        y *= scale
        return this
    }

    override fun onSet(other: Vector2f): Vector2f {
        x = other.x
        y = other.y
        return this
    }

    override fun clear() {
        x = 0f
        y = 0f
    }
}
