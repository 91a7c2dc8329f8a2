/*
 * An abstract vector that takes its own concrete type as T, so operations return that type and
 * calls can be chained. Each public operation passes straight to an abstract on* method that the
 * subclass implements. Whether an operation changes the receiver depends on the subclass.
 */
package com.samsung.android.pentastic.common.utils.physics

abstract class Vector<T : Vector<T>> {
    abstract val dimens: Int
    abstract fun isEmpty(): Boolean

    /**
     * This calls the abstract onSet while the subclass is still being constructed.
     */
    constructor(other: T) {
        set(other)
    }

    constructor()

    fun set(other: T): T = onSet(other)

    /**
     * add is just another name for offset.
     */
    fun add(other: T): T = offset(other)

    fun offset(other: T): T = onOffset(other)

    fun length(): Float = onLength()

    fun dot(other: T): Float = onDot(other)

    fun angleBetween(other: T): Float = onAngleBetween(other)

    fun negate(): T = onNegate()

    fun scale(scale: Float): T = onScale(scale)

    fun normal(): T = onNormal()

    abstract fun clear()

    abstract fun copy(): T

    abstract fun onSet(other: T): T

    abstract fun onOffset(other: T): T

    abstract fun onLength(): Float

    abstract fun onDot(other: T): Float

    abstract fun onAngleBetween(other: T): Float

    abstract fun onNegate(): T

    abstract fun onScale(scale: Float): T

    abstract fun onNormal(): T
}
