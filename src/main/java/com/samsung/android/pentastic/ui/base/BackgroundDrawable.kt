/*
 * Draws a bitmap center-cropped to the drawable bounds, fades it in and out with reusable open and
 * close animators, and can shift it by hover physics and by gyroscope tilt. Gyro readings add up
 * into rotation totals that set targets on two AnimatedValues. A main-looper handler steps those
 * values toward their targets and asks for redraws. prepareDraw turns the values and the
 * mass-object position into canvas transforms before draw paints the cropped bitmap. While either
 * fade animator runs, gyro updates and tilt steps are ignored.
 */
package com.samsung.android.pentastic.ui.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator

import com.samsung.android.pentastic.common.utils.physics.MassObject
import com.samsung.android.pentastic.common.utils.physics.MassObject2D
import com.samsung.android.pentastic.common.utils.physics.MomentumController
import com.samsung.android.pentastic.common.utils.physics.Vector2f
import com.samsung.android.pentastic.common.utils.tilt.AnimatedValue
import com.samsung.android.pentastic.common.utils.tilt.GyroDetector

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as an IAnimatableObject for open and close fades and as a hover listener that feeds pointer
 * positions into the momentum physics.
 */
class BackgroundDrawable(res: Resources?, bitmap: Bitmap?) : BitmapDrawable(res, bitmap),
    IAnimatableObject, View.OnHoverListener {

    private var mCloseAnimator: ValueAnimator? = null
    private var mOpenAnimator: ValueAnimator? = null

    private var mHoverMode: Boolean = false
    private var mTiltMode: Boolean = false
    /**
     * Running sum of gyro X readings, forced back within ±TERMINAL_TILT_ROTATION; it is reset to
     * zero by stopTilt.
     */
    private var mTotalRotationX: Float = BASE_TILT
    private var mTotalRotationY: Float = BASE_TILT
    /**
     * Largest-magnitude total seen in the current direction; it is reset to zero once the total
     * changes sign, and it widens the divisor used to normalize the tilt target.
     */
    private var mMaxRotationX: Float = BASE_TILT
    private var mMaxRotationY: Float = BASE_TILT
    private val mPaint = Paint()
    private var mIsGyroAllowed = false
    private var mGyroDetector: GyroDetector? = null
    /**
     * Set by requestDraw and cleared at the start and end of each draw, so bursts of physics,
     * animator and tilt callbacks cause at most one invalidateSelf per frame.
     */
    private val mIsDrawRequested = AtomicBoolean(false)
    /**
     * Targets are always normalized into -1..1 by onGyroChanged, and prepareDraw multiplies the
     * current value by the maximum pixel shift.
     */
    private val mTiltScaleX = AnimatedValue(BASE_TILT, "tiltScaleX")
    private val mTiltScaleY = AnimatedValue(BASE_TILT, "tiltScaleY")
    private var mHoverPoint: PointF? = null
    /**
     * The heavy hover object is installed as the controller's black hole and is moved to the
     * pointer, while the light bitmap object is the only body the controller moves and drives the
     * hover offset.
     */
    private val mHoverObject: MassObject2D = MassObject2D().apply { mass = 1000f }
    private val mBitmapObject: MassObject2D = MassObject2D().apply {
        mass = 1.0f
        // Every movement event of the bitmap object requests a redraw, so the hover offset is
        // repainted while the physics runs.
        setListener(object : MassObject.MassObjectEventListener<Vector2f> {
            /**
             * Called when the object starts moving.
             */
            override fun onMoveStarted(massObject: MassObject<Vector2f>) {
                requestDraw()
            }

            /**
             * Called when the object updates its position.
             */
            override fun onMoveUpdated(
                acc: Vector2f?, deltaTimeMills: Long,
                massObject: MassObject<Vector2f>
            ): Boolean {
                requestDraw()
                return false
            }

            /**
             * Called when the object ends its movement.
             */
            override fun onMoveFinished(massObject: MassObject<Vector2f>) {
                requestDraw()
            }

        })
    }

    /**
     * Moves tilt.currentValue one eased step toward its target. The step starts large and shrinks
     * as the covered fraction grows, with a floor of MIN_TILT_SCALE_UNIT. For example, with a
     * delta of 1 and the value still at its start, the fraction is 0 and PathInterpolator returns
     * 0, so the step is 1 * 1 / 20 = 0.05.
     */
    private fun calcTilt(tilt: AnimatedValue) {
        val totalDelta: Float = tilt.delta
        // A zero delta counts as fully covered, which avoids dividing by zero.
        val fraction: Float = if (BASE_TILT == totalDelta) BASE_TILT_LIMIT
                                else Math.abs(
                                    (tilt.currentValue - tilt.startValue) / totalDelta
                                )
        var delta: Float = totalDelta * Math.max(
                MIN_TILT_SCALE_UNIT,
                BASE_TILT_LIMIT - BASE_INTERPOLATOR
                        .getInterpolation(fraction)
            ) / 20f
        // The step always points in the direction of the delta and is at least 0.001 in size, so
        // the value keeps moving even when the eased factor is near zero.
        delta = if (totalDelta > 0) Math.max(
            MIN_TILT_SCALE_UNIT,
            delta
        ) else Math.min(-MIN_TILT_SCALE_UNIT, delta)
        val leftDelta: Float = Math.abs(tilt.targetValue - tilt.currentValue)
        val currentValue: Float
        // When the step would overshoot, the value snaps exactly onto the target, and the
        // handler's != test then stops scheduling more steps.
        if (Math.abs(delta) > leftDelta) {
            currentValue = tilt.targetValue
            tilt.currentValue = currentValue
        } else {
            currentValue = tilt.currentValue + delta
            tilt.currentValue = currentValue
        }
    }

    /**
     * The controller holds only the bitmap object; its black hole is attached the first time
     * prepareDraw runs in hover mode.
     */
    private val mMomentumController: MomentumController<Vector2f> = MomentumController<Vector2f>()
        .apply {
            add(mBitmapObject)
        }

    /**
     * Runs one tilt step per message. It does nothing while a fade runs or the gyro is disallowed,
     * and it schedules itself again 50 ms later only while a callback is attached and either axis
     * has not reached its target. startTiltAnimation restarts it after it stops.
     */
    private val mTiltHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (isOpenCloseAnimationRunning() || !mIsGyroAllowed) {
                    return
                }
                calcTilt(mTiltScaleX)
                calcTilt(mTiltScaleY)
                requestDraw()
                if (callback != null) {
                    if (mIsGyroAllowed
                        && (mTiltScaleX.currentValue != mTiltScaleX.targetValue || mTiltScaleY.currentValue != mTiltScaleY.targetValue)
                    ) {
                        sendEmptyMessageDelayed(0, 50)
                    }
                }
                super.handleMessage(msg)
            }
        }

    /**
     * Saved when the gyro detector is created and read in onGyroChanged to check the screen
     * orientation.
     */
    private var mContext: Context? = null

    private fun cancelAllAnimators() {
        mOpenAnimator?.cancel()
        mCloseAnimator?.cancel()
    }

    /**
     * Used as a gate by the tilt handler, the gyro listener and resumeSensor, so tilt stays frozen
     * during open and close fades.
     */
    private fun isOpenCloseAnimationRunning(): Boolean {
        return mOpenAnimator?.isRunning == true || mCloseAnimator?.isRunning == true
    }

    private fun pauseSensor() {
        // The flag is cleared even when no detector exists, which stops pending handler steps and
        // gyro processing.
        mIsGyroAllowed = false
        mGyroDetector?.pause()
    }

    /**
     * Applies the hover and tilt transforms to the canvas before the bitmap is drawn.
     */
    private fun prepareDraw(canvas: Canvas) {
        // Cleared first so that redraw requests made during this frame, including the synchronous
        // tilt step below, can trigger another frame.
        mIsDrawRequested.set(false)
        val width = canvas.width
        val height = canvas.height
        val halfWidth = (width / 2).toFloat()
        val halfHeight = (height / 2).toFloat()
        var xy = 1.0f
        if (mHoverMode) {
            // On the first hover frame both mass objects start at the canvas center, so the bitmap
            // begins with no offset.
            if (mMomentumController.blackHole == null) {
                mBitmapObject.position.x = halfWidth
                mBitmapObject.position.y = halfHeight
                mHoverObject.position.x = halfWidth
                mHoverObject.position.y = halfHeight
                mMomentumController.blackHole = mHoverObject
            }
            val coordX = mBitmapObject.position.x
            val coordY = mBitmapObject.position.y
            val translateX = coordX - halfWidth
            val translateY = coordY - halfHeight
            // The offset is capped at 5% of the shorter side. For example, on a 1000x600 canvas
            // the limit is 30, and a bitmap object at x=750 gives 250 / 500 * 30 = 15.
            val limit = Math.min(width, height) * xy * TILT_TRANSLATE_RANGE
            val fullRect = RectF(
                0f, 0f, width.toFloat(),
                height.toFloat()
            )
            fullRect.offset(
                translateX / halfWidth * limit,
                translateY / halfHeight * limit
            )
            val matrix = Matrix()
            val destination =
                floatArrayOf(0f, 0f, 0f, height.toFloat(), width.toFloat(), height.toFloat(),
                    width.toFloat(), 0f
                )
            val source = floatArrayOf(
                fullRect.left,
                fullRect.top,
                fullRect.left,
                fullRect.bottom,
                fullRect.right,
                fullRect.bottom,
                fullRect.right,
                fullRect.top
            )
            // Maps the shifted rectangle's corners onto the full canvas, which is a pure
            // translation opposite to the offset: with the offset of 15 the image moves 15 px
            // left.
            matrix.setPolyToPoly(source, 0, destination, 0, destination.size / 2)
            canvas.matrix = matrix
            // After a hover shift, the tilt zoom grows by another 0.1 so the moved edges stay
            // covered.
            xy = 1.0f + HOVER_CANVAS_SCALE
        }
        if (mTiltMode) {
            // The scale is 1.1, or 1.2 with hover, applied around the center so that translating
            // does not reveal the canvas edges.
            val scale = xy + TILT_CANVAS_SCALE
            if (1.0f != scale) {
                canvas.scale(scale, scale, halfWidth, halfHeight)
                val limit = Math.abs(width - height) / 2f
                // xy is reused here as the maximum tilt shift: the smaller of 5% of the shorter
                // side and half the side difference. On a square canvas it is 0, so tilt gives no
                // shift. On 1000x600 it is min(30, 200) = 30.
                xy = Math.min(Math.min(width, height) * TILT_TRANSLATE_RANGE, limit)
                // The shift is divided by the scale because canvas.translate after canvas.scale is
                // multiplied by it. A tilt value of 0.5 at scale 1.1 gives about 13.6 units, which
                // is 15 px on screen.
                val deltaX = xy * mTiltScaleX.get() / scale
                val deltaY = xy * mTiltScaleY.get() / scale
                canvas.translate(-deltaX, -deltaY)
            }
            if (mIsGyroAllowed) {
                // A queued tilt step is pulled forward and run during this draw, so the tilt
                // advances in step with frames; handleMessage may queue the next step itself.
                if (mTiltHandler.hasMessages(0)) {
                    mTiltHandler.removeMessages(0)
                    mTiltHandler.handleMessage(Message())
                }
            }
        }
    }

    private fun requestDraw() {
        // Only the first request since the last draw calls invalidateSelf.
        val requested: Boolean = mIsDrawRequested.getAndSet(true)
        if (!requested) {
            invalidateSelf()
        }
    }

    private fun resumeSensor() {
        // The flag is set even when the detector stays paused, so the tilt handler can run. The
        // detector itself resumes only in tilt mode with no fade running.
        mIsGyroAllowed = true
        if (!mTiltMode || isOpenCloseAnimationRunning()) {
            return
        }
        mGyroDetector?.resume()
    }

    private fun startTiltAnimation() {
        // Keeps at most one tilt step queued.
        if (!mTiltHandler.hasMessages(0)) {
            mTiltHandler.sendEmptyMessageDelayed(0, 0)
        }
    }

    private fun stopTilt() {
        pauseSensor()
        // The totals return to zero so the next tilt builds up from level. The max rotations and
        // the current tilt values are left as they are.
        mTotalRotationX = BASE_TILT
        mTotalRotationY = BASE_TILT
    }

    override fun draw(canvas: Canvas) {
        // Saved so the matrix, scale and translate from prepareDraw do not leak into later drawing
        // on this canvas.
        val checkPoint = canvas.save()
        prepareDraw(canvas)
        val bounds = bounds
        val src = Rect()
        bitmap?.run {
            if (bounds.width() > 0 && bounds.height() > 0) {
                // Center crop: the modifier is the smaller bitmap-to-bounds ratio, so the source
                // rectangle has the bounds' aspect ratio and fits inside the bitmap.
                val modifier =
                    Math.min(
                        width.toFloat() / bounds.width(),
                        height.toFloat() / bounds.height()
                    )
                val fullWidth = bounds.width().toFloat()
                val scaledWidth = modifier * fullWidth
                val fullHeight = bounds.height().toFloat()
                val scaledHeight = modifier * fullHeight
                // Calls Rect.set(left, top, right, bottom) through Kotlin's indexed-set operator.
                // For a 2000x1000 bitmap and 1000x1000 bounds the modifier is 1, so src becomes
                // (500, 0, 1500, 1000).
                src[(width.toFloat() - scaledWidth).toInt() / 2,
                    (height.toFloat() - scaledHeight).toInt() / 2,
                            (width.toFloat() + scaledWidth).toInt() / 2] =
                    (height.toFloat() + scaledHeight).toInt() / 2
                canvas.drawBitmap(this, src, bounds, mPaint)
            }
        }
        mIsDrawRequested.set(false)
        canvas.restoreToCount(checkPoint)
    }

    fun enableHoverEffect(enable: Boolean) {
        mHoverMode = enable
        // Turning the controller on or off controls whether the bitmap object moves; a black hole
        // set earlier stays in place.
        mMomentumController.setEnable(enable)
    }

    fun enableTiltEffect(context: Context?, enable: Boolean) {
        mTiltMode = enable
        if (!enable) {
            pauseSensor()
            return
        }
        // The detector is created once, with the first non-null context. Later calls only change
        // the mode and resume or pause it.
        if (mGyroDetector == null
            && context != null
        ) {
            this.mContext = context
            mGyroDetector = GyroDetector(context,
                object : GyroDetector.GyroSensorChangeListener {
                    override fun onGyroChanged(axisX: Float, axisY: Float, axisZ: Float) {
                        var axisX = axisX
                        var axisY = axisY
                        // With no callback the drawable cannot be invalidated, so physics and the
                        // gyro are stopped.
                        if (callback == null) {
                            Log.e(TAG, "onGyroChanged: no callback")
                            mMomentumController.setEnable(false)
                            pauseSensor()
                            return
                        }
                        // Outside landscape, the X and Y readings are swapped before use.
                        if (mContext!!.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            val temp = axisX
                            axisX = axisY
                            axisY = temp
                        }
                        // Readings no greater than zero in magnitude are skipped; each nonzero
                        // reading updates the total and max rotation for its axis, then the
                        // normalized target.
                        if (mTiltMode && mIsGyroAllowed && !isOpenCloseAnimationRunning()) {
                            if (Math.abs(axisX) > BASE_TILT) {
                                mTotalRotationX += axisX
                                if (Math.abs(mTotalRotationX) > TERMINAL_TILT_ROTATION) {
                                    // Past ±160 the total is set to the opposite bound: for
                                    // example, -165 becomes +160, and the max follows it.
                                    mTotalRotationX =
                                        if (mTotalRotationX < BASE_TILT) TERMINAL_TILT_ROTATION else -TERMINAL_TILT_ROTATION
                                    mMaxRotationX = mTotalRotationX
                                } else if (Math.abs(mTotalRotationX) > Math.abs(mMaxRotationX)) {
                                    mMaxRotationX = mTotalRotationX
                                } else if (mTotalRotationX * mMaxRotationX < BASE_TILT) {
                                    mMaxRotationX = BASE_TILT
                                }
                                val targetTilt: Float
                                val targetTiltX: Float
                                // The divisor is the larger of 30 and |max|, so the result is
                                // always within -1..1. For example, a total of 15 gives 15 / 30 =
                                // 0.5 with a small max, but 15 / 60 = 0.25 after the max reached
                                // 60.
                                if (Math.abs(mMaxRotationX) > MAX_TILT_ROTATION) {
                                    targetTilt = Math.abs(mMaxRotationX)
                                    targetTiltX =
                                        Math.max(-targetTilt, Math.min(targetTilt, mTotalRotationX)) /
                                                targetTilt
                                } else {
                                    targetTilt = MAX_TILT_ROTATION
                                    targetTiltX = Math.max(
                                        -MAX_TILT_ROTATION,
                                        Math.min(MAX_TILT_ROTATION, mTotalRotationX)
                                    ) / targetTilt
                                }
                                mTiltScaleX.setTarget(
                                    targetTiltX * BASE_TILT_LIMIT
                                )
                            }
                            if (Math.abs(axisY) > BASE_TILT) {
                                // The Y axis adds only half of each reading, so it builds up more
                                // slowly than X.
                                mTotalRotationY += axisY / 2f
                                if (Math.abs(mTotalRotationY) > TERMINAL_TILT_ROTATION) {
                                    mTotalRotationY =
                                        if (mTotalRotationY < BASE_TILT) TERMINAL_TILT_ROTATION else -TERMINAL_TILT_ROTATION
                                    mMaxRotationY = mTotalRotationY
                                } else if (Math.abs(mTotalRotationY) > Math.abs(mMaxRotationY)) {
                                    mMaxRotationY = mTotalRotationY
                                } else if (mTotalRotationY * mMaxRotationY < BASE_TILT) {
                                    mMaxRotationY = BASE_TILT
                                }
                                val targetTilt: Float
                                val targetTiltY: Float
                                if (Math.abs(mMaxRotationY) > MAX_TILT_ROTATION) {
                                    targetTilt = Math.abs(mMaxRotationY)
                                    targetTiltY = Math.max(-targetTilt, Math.min(
                                        targetTilt,
                                        mTotalRotationY
                                    )) / targetTilt
                                } else {
                                    targetTilt = MAX_TILT_ROTATION
                                    targetTiltY = Math.max(
                                        -MAX_TILT_ROTATION,
                                        Math.min(MAX_TILT_ROTATION, mTotalRotationY)
                                    ) / targetTilt
                                }
                                mTiltScaleY.setTarget(
                                    targetTiltY * BASE_TILT_LIMIT
                                )
                            }

                            startTiltAnimation()
                        }
                        // The detector is paused here when the gyro was disallowed or tilt was
                        // turned off, which stops further readings.
                        if (!mIsGyroAllowed || !mTiltMode) {
                            Log.i(
                                TAG,
                                "onGyroChanged: pause " + mIsGyroAllowed + " mGyroMode" + mTiltMode
                            )
                            mGyroDetector!!.pause()
                        }
                    }
                })
        }
        resumeSensor()
    }


    /**
     * Moves the hover object to the pointer so the physics pulls the bitmap object toward it. It
     * always returns false, so the view still handles the hover events itself.
     */
    override fun onHover(v: View, event: MotionEvent): Boolean {
        if (mHoverMode) {
            val viewHalfWidth = v.width / 2f
            val viewHalfHeight = v.height / 2f
            if (mHoverScaleAnimator == null) {
                mHoverScaleAnimator = ValueAnimator.ofFloat(0f, 1.0f).apply {
                    addUpdateListener { animation ->
                        mHoverScale = animation.animatedValue as Float
                        requestDraw()
                    }
                }
                mHoverX = viewHalfWidth
                mHoverY = viewHalfHeight
            }
            mHoverObject.position.x = event.x
            mHoverObject.position.y = event.y

            when (event.actionMasked) {
                MotionEvent.ACTION_HOVER_MOVE -> mHoverPoint?.set(event.x, event.y)
                MotionEvent.ACTION_HOVER_ENTER -> {
                    mHoverPoint = PointF(event.x, event.y)
                    mHoverScaleAnimator?.run {
                        cancel()
                        // The duration matches the remaining distance: from a scale of 0.4, the
                        // rise to 1 takes 1500 * 0.6 = 900 ms.
                        duration = (1500 * (1.0f - mHoverScale)).toLong()
                        setFloatValues(mHoverScale, 1.0f)
                        start()
                    }
                }
                MotionEvent.ACTION_HOVER_EXIT -> {
                    mHoverPoint = null
                    // On exit the attractor returns to the view center, so the bitmap object
                    // drifts back and the hover offset shrinks.
                    mHoverObject.position.x = viewHalfWidth
                    mHoverObject.position.y = viewHalfHeight
                    mHoverScaleAnimator?.run {
                        cancel()
                        setFloatValues(mHoverScale, 0f)
                        duration = 5000
                        start()
                    }
                }
            }
        }
        return false
    }

    private var mHoverScaleAnimator: ValueAnimator? = null
    private var mHoverScale: Float = 0f
    private var mHoverX : Float = 0f
    private var mHoverY : Float = 0f
    var openDelay: Long = 0
    var openDuration: Long = 0
    var closeDelay: Long = 0
    var closeDuration: Long = 0
    override fun openAnimationStarted() {
    }

    override fun openAnimationFinished() {
    }

    override fun setAlpha(alpha: Int) {
        // The alpha lives on the paint used by drawBitmap. Both fade animators drive it through
        // this method.
        mPaint.alpha = alpha
        requestDraw()
    }

    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        // Physics and tilt stop before fading out, so the image holds still while it disappears.
        mMomentumController.setEnable(false)
        stopTilt()
        if (mCloseAnimator == null) {
            mCloseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                addUpdateListener { animation ->
                    setAlpha(Math.min((animation.animatedValue as Float) * 255, 255.0f).toInt())
                }
                interpolator = PathInterpolator(0.31f, 0.02f, 0f, 1f)
            }
        }
        // Cancelling the open animator here makes its listener see a cancel, so it will not resume
        // the sensor after the close has begun.
        cancelAllAnimators()
        mCloseAnimator?.run {
            // The animator is reused, so listeners from earlier runs are dropped and only the
            // caller's finish listener is attached.
            removeAllListeners()
            finishListener?.run {
                addListener(this)
            }
            duration = closeDuration
            setStartDelay(closeDelay + startDelay.toLong())
            start()
        }
    }

    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        // Starting from alpha 0 keeps the image hidden during the start delay.
        setAlpha(0)
        if (mOpenAnimator == null) {
            mOpenAnimator = ValueAnimator.ofFloat(0f, 1.0f).apply {
                addUpdateListener { animation ->
                    setAlpha(Math.min((animation.animatedValue as Float) * 255, 255.0f).toInt())
                }
                interpolator = PathInterpolator(0.31f, 0.02f, 0f, 1f)
            }
        }
        cancelAllAnimators()
        mOpenAnimator?.run {
            removeAllListeners()
            // The resume listener is attached only when a start listener is given. Without one, a
            // finished open does not resume the gyro or the physics.
            if(startListener!=null) {
                addListener(startListener)
                addListener(object : AnimatorListenerAdapter() {
                    var isCanceled = false
                    override fun onAnimationCancel(animation: Animator) {
                        isCanceled = true
                        super.onAnimationCancel(animation)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Runs only after a normal finish, so a close that cancelled this fade
                        // keeps tilt and physics stopped.
                        if (!isCanceled) {
                            resumeSensor()
                            if (mHoverMode) {
                                mMomentumController.setEnable(true)
                            }
                        }
                        super.onAnimationEnd(animation)
                    }
                })
            }
            duration = openDuration
            setStartDelay(openDelay + startDelay)
            start()
        }
    }

    companion object {
        /**
         * Zero, used as the neutral tilt and as the threshold for gyro readings.
         */
        private const val BASE_TILT = 0.0f
        private const val TAG = "BackgroundDrawable"
        private const val BASE_TILT_LIMIT = 1.0f
        private val BASE_INTERPOLATOR = PathInterpolator(0.31f, 0.02f, 0.0f, 1.0f)
        private const val MIN_TILT_SCALE_UNIT = 0.001f
        /**
         * The smallest divisor for normalizing accumulated rotation into a -1..1 tilt target.
         */
        private const val MAX_TILT_ROTATION = 30.0f
        private const val TERMINAL_TILT_ROTATION = 160.0f
        private const val HOVER_CANVAS_SCALE = 0.1f
        private const val TILT_CANVAS_SCALE = 0.1f
        private const val TILT_TRANSLATE_RANGE = 0.05f
    }
}
