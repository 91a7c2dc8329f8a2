/*
 * Steps every registered mass object once per display frame through Choreographer. Each frame
 * builds an acceleration from friction plus an optional pull toward blackHole, then calls update
 * on the object with the current wall-clock time. setEnable starts and stops the self-reposting
 * frame callback, and removing the callback is the only way the loop stops.
 */
package com.samsung.android.pentastic.common.utils.physics

import android.os.Looper
import android.view.Choreographer
import com.samsung.android.pentastic.common.Log
import kotlin.math.min

class MomentumController<T : Vector<T>> {

    companion object {
        /**
         * With this at 0, friction has zero length in both branches of getFriction, so only
         * gravity changes velocity.
         */
        private const val BASE_FRICTION = 0f
        private const val GRAVITY_CONSTANT = 9.8f
        private const val MIN_DISTANCE = 1f
        /**
         * Used as a ceiling: getUniversalGravity takes the min of the computed acceleration and
         * this value.
         */
        private const val MIN_GRAVITY = 4f
        private const val MAX_GRAVITY = 5f
    }

    private val TAG = "MomentumController"
    /**
     * Duplicates are rejected using equals, which neither MassObject nor MassObject2D overrides,
     * so two objects count as duplicates only when they are the same instance.
     */
    private val mMassObjects = ArrayList<MassObject<T>>()
    var blackHole: MassObject<T>? = null

    private var mIsRunning = false
    private var mChoreographer: Choreographer? = null
    private val mFrameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (mIsRunning) {
                updateFrame()
                mChoreographer?.let {
                    // mIsRunning is checked again after updateFrame, because a listener called
                    // during the update may have called setEnable(false).
                    if (mIsRunning) {
                        it.postFrameCallback(this)
                    } else {
                        it.removeFrameCallback(this)
                    }
                }
            }
        }
    }

    fun add(newObject: MassObject<T>) {
        if (mMassObjects.contains(newObject)) {
            Log.w(TAG, "add: duplicated $newObject")
        } else {
            mMassObjects.add(newObject)
        }
    }

    fun remove(massObject: MassObject<T>) {
        mMassObjects.remove(massObject)
    }

    fun setEnable(set: Boolean) {
        Log.i(TAG, "setEnable: $set")
        // If the state is unchanged the call does nothing, so calling setEnable(true) twice does
        // not post two callbacks.
        if (mIsRunning != set) {
            mIsRunning = set
            if (set) {
                if (null == mChoreographer) {
                    if (null == Looper.myLooper()) {
                        Looper.prepare()
                        Looper.loop()
                    }
                    mChoreographer = Choreographer.getInstance()
                }
                mChoreographer?.postFrameCallback(mFrameCallback)
            } else {
                mChoreographer?.let {
                    it.removeFrameCallback(mFrameCallback)
                }
            }
        }
    }

    private fun getFriction(massObject: MassObject<T>): T {
        if (0f == massObject.speed) {
            return massObject.velocity.copy()
        }
        val friction = massObject.velocity.copy()
        friction.negate().normal().scale(massObject.mass * BASE_FRICTION)
        return friction
    }

    private fun getUniversalGravity(massObject: MassObject<T>): T? {
        val blackHole = blackHole ?: return null
        // The distance is measured before any snap below; the later steps reuse this earlier
        // value.
        val distance = massObject.distanceBetween(blackHole)

        // Within MIN_DISTANCE the object is pulled onto the black hole and stopped, in place and
        // without notifying the listener. The direction vector then becomes zero, so the returned
        // gravity is zero.
        if (distance < MIN_DISTANCE) {
            massObject.position.set(blackHole.position)
            massObject.velocity.clear()
        }

        val gravityDirection = blackHole.position.copy()
            .offset(massObject.position.copy().negate())
            .normal()

        // Returning 0 here avoids dividing by zero when the two positions coincide.
        val gravityValue = if (0f == distance) {
            0f
        } else {
            (GRAVITY_CONSTANT * blackHole.mass * massObject.mass) /
                    (distance * distance)
        }

        // Example: masses 1 and 1 at distance 2 give 9.8/4 = 2.45, which is below the cap of 4; at
        // distance 1 the value 9.8 is capped to 4. A mass of zero or less gets no gravity.
        return if (massObject.mass > 0) {
            gravityDirection.scale(min(gravityValue / massObject.mass, MIN_GRAVITY))
        } else {
            null
        }
    }

    private fun updateFrame() {
        // Each object works out its own period from the previous timestamp it saw.
        val timeMills = System.currentTimeMillis()

        for (massObject: MassObject<T> in mMassObjects) {
            // getFriction returns a fresh vector, so adding gravity to it never changes the
            // object's velocity.
            val acceleration = getFriction(massObject)
            blackHole?.let {
                val gravity = getUniversalGravity(massObject)
                if (null != gravity) {
                    acceleration.add(gravity)
                }
            }
            massObject.update(acceleration, timeMills)
        }
    }
}
