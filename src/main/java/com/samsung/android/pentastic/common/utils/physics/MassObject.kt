/*
 * Models a point mass whose vector type comes from the subclass through getVector. The caller
 * drives it by calling update with an acceleration and a timestamp. update adds the acceleration
 * to the velocity, moves the position by that velocity, and tells an optional listener when motion
 * starts, continues or stops. Subclasses supply distances and may stop the built-in motion step by
 * returning true from onHandleUpdate.
 */
package com.samsung.android.pentastic.common.utils.physics

abstract class MassObject<T : Vector<T>> {

    companion object {
        protected const val TAG = "MassObject"
        /**
         * Divisor that turns elapsed milliseconds into an acceleration factor; for example, a 20
         * ms period with acc (1,0) adds (2,0) to velocity.
         */
        private const val TIME_UNIT = 10F
    }

    private var mListener: MassObjectEventListener<T>? = null
    var mass: Float = 1f
    /**
     * A value of -1 marks an object that has never been updated; the first update then uses a
     * period of 1 ms.
     */
    private var mLastUpdateTime: Long = -1L
    var size: T = getVector()
    var pivot: T = getVector()
    val speed: Float
        get() = velocity.length()
    /**
     * Only assigning a new vector calls this setter and notifies the listener; in-place changes
     * such as position.offset in update do not.
     */
    var position: T = getVector()
        set(value) {
            field = value
            mListener?.onMoveUpdated(null, 0, this)
        }
    var velocity: T = getVector()

    fun setSpeed(speed: Float) {
        val oldSpeed = velocity.length()
        // An object at rest has no direction to scale, so it stays at rest.
        if (0f == oldSpeed) return
        // Changes velocity in place, keeping its direction; for example, velocity (3,4) with speed
        // 10 becomes (6,8).
        velocity.scale(speed / oldSpeed)
    }

    abstract fun getVector(): T

    abstract fun distanceBetween(other: MassObject<T>): Float

    override fun toString(): String {
        return "MassObject(mListener=$mListener, mLastUpdateTime=$mLastUpdateTime, mass=$mass, size=$size, pivot=$pivot, position=$position, velocity=$velocity, speed=$speed)"
    }

    fun setListener(mListener: MassObjectEventListener<T>?) {
        this.mListener = mListener
    }

    fun update(acc: T, timeMills: Long) {
        val lastTimeMills = mLastUpdateTime
        var period = timeMills - lastTimeMills
        val listener = mListener
        if (lastTimeMills < 0) {
            period = 1L
        }
        mLastUpdateTime = timeMills

        // The speed is captured before the motion step so the listener checks below can detect a
        // move starting or stopping.
        val oldSpeed = this.speed

        // When this returns true, the velocity, the position and the listener are all left
        // unchanged, but mLastUpdateTime has already moved forward.
        val isFixed = onHandleUpdate(acc, period)

        if (isFixed) {
            return
        }

        // F = m * a
        // V = v + a * t
        velocity.add(acc.copy().scale(period / TIME_UNIT)) // final velocity

        // L = L0 + v * t
        position.offset(velocity)

        // At most one callback fires per update: a start or a finish returns early, so
        // onMoveUpdated is skipped for that frame.
        listener?.let {
            if (0f == oldSpeed
                && 0f < this.speed) {
                it.onMoveStarted(this)
                return
            }

            if (0f < oldSpeed
                && 0f == this.speed) {
                it.onMoveFinished(this)
                return
            }

            if (this.speed > 0f) {
                it.onMoveUpdated(acc, period, this)
            }
        }
    }

    abstract fun onHandleUpdate(acc: T, deltaTimeMills: Long): Boolean

    interface MassObjectEventListener<T : Vector<T>> {
        fun onMoveStarted(massObject: MassObject<T>)
        fun onMoveUpdated(acc: T?, deltaTimeMills: Long, massObject: MassObject<T>): Boolean
        fun onMoveFinished(massObject: MassObject<T>)
    }
}
