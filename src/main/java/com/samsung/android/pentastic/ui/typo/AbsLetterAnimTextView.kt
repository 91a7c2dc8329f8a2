/*
 * Animates a text view one character at a time, keeping each character as a CharInfo with its own
 * glyph path, position and add or remove animation. Changing the text schedules a delayed handler
 * message. The handler compares the new text with the stored characters and starts removing those
 * whose character or position changed. onDraw draws every character's picture and keeps
 * invalidating until all animations settle, then sends the handler another message. That second
 * pass runs only when no removal is pending; it replaces settled removed entries and appends new
 * ones, which then animate in.
 */
package com.samsung.android.pentastic.ui.typo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Picture
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

/**
 * Subclasses supply the per-character drawing through createCharInfo and CharInfo.drawFraction,
 * and their setup through prepare.
 */
abstract class AbsLetterAnimTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    protected val TAG = javaClass.simpleName

    /**
     * Stays null while the TextView constructor runs, so setText must null-check it.
     */
    private var handler: WeakHandler? = null
    /**
     * Entry i describes the character at index i of the text; the list is guarded by its own lock
     * in both the handler and onDraw.
     */
    private val mCharInfos = ArrayList<CharInfo>()
    /**
     * Animation lengths in milliseconds, measured against System.currentTimeMillis.
     */
    var addDuration = 1000
    var removeDuration = 300
    /**
     * Milliseconds between redraws while any character is still animating.
     */
    var frameDelay = 20L
    /**
     * Set by the handler to the number of characters still animating, and reset by onDraw once
     * they settle so that the rebuild pass runs only once.
     */
    private val mPendingTransitions = AtomicInteger(0)
    /**
     * Null means the elapsed fraction is used linearly.
     */
    var addInterpolator: android.view.animation.Interpolator? = null
    var removeInterpolator: android.view.animation.Interpolator? = null

    /**
     * Debounce delay in milliseconds between a text change and the handler pass.
     */
    var textUpdateDelay = 100

    init {
        // Also calls prepare, so prepare runs during base-class construction.
        initHandler()
        // Text given in the layout was set by the TextView constructor before the handler existed.
        handler!!.sendEmptyMessageDelayed(0, textUpdateDelay.toLong())
    }

    /**
     * Elapsed time as a fraction of duration, clamped to 0..1 before interpolation; for example,
     * start 1000, now 1250 and duration 1000 give 0.25. With a zero duration, any positive elapsed
     * time divides to infinity and clamps to 1.
     */
    private fun tick(currentTime: Long, startTime: Long, duration: Int, interpolator: android.view.animation.Interpolator?): Float {
        val t = (currentTime - startTime).toFloat() / duration
        return when {
            t < 0 -> 0.0f
            t > 1.0f -> 1.0f
            interpolator != null -> interpolator.getInterpolation(t)
            else -> t
        }
    }

    /**
     * Visibility of a character: an add runs from 0 to 1 and a remove runs from 1 back to 0.
     */
    private val CharInfo.fract
        get() = when (state) {
            TextTransitionState.STATE_ADD -> {
                tick(animationTime, startTime, addDuration, addInterpolator)
            }
            else -> {
                1.0f - tick(animationTime, startTime, removeDuration, removeInterpolator)
            }
        }

    /**
     * Negative configured durations are treated as zero.
     */
    private val TextTransitionState.duration: Long
        get() = (when (this) {
            TextTransitionState.STATE_ADD -> addDuration.toLong()
            else -> removeDuration.toLong()
        }).coerceAtLeast(0)

    /**
     * Reads the wall clock afresh on every access.
     */
    private val animationTime: Long
        get() = System.currentTimeMillis()

    /**
     * Handler() binds to the Looper of the constructing thread; messages are dropped once the
     * target has been garbage collected, and a null target is rejected.
     */
    private open class WeakHandler(target: Any?) : Handler() {
        private val reference = WeakReference(target ?: throw IllegalArgumentException("no target"))
        override fun dispatchMessage(msg: Message) {
            if (reference.get() != null) {
                super.dispatchMessage(msg)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private fun initHandler() {
        handler = object : WeakHandler(this) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                val str = text.toString()
                val length = str.length
                val textPaint = paint
                val pmm = textPaint.fontMetricsInt
                // Without a layout the pass is skipped until the next message.
                val layout = layout ?: return

                synchronized(mCharInfos) {
                    // Vertical offset of the current line, advanced by textSize at each line
                    // separator.
                    var fTop: Float = layout.topPadding.toFloat()

                    var lineIndex = 0
                    var pendingCount = 0
                    var startIndex = 0
                    val bound = Rect()
                    var currentLineLeft: Int
                    for (i in 0 until length) {
                        val char = str[i]
                        // Characters beyond the stored list are handled only by the rebuild pass
                        // below.
                        if (i >= mCharInfos.size) break
                        val ci = mCharInfos[i]
                        currentLineLeft = layout.getLineLeft(lineIndex).toInt()
                        // A character counts as a line break only when its string equals the whole
                        // lineSeparator.
                        if (TextUtils.equals(lineSeparator, char.toString())) {
                            lineIndex++
                            fTop += textSize
                            startIndex = min(i + 1, length)
                        } else {
                            // x is the line's left edge plus the width of the text from the line
                            // start up to i; with left 0 and "ab" measuring 20, the third
                            // character sits at 20. The larger of advance width and bounds is
                            // taken.
                            if (i > startIndex) {
                                val widthHint = textPaint.measureText(str, startIndex, i)
                                textPaint.getTextBounds(str, startIndex, i, bound)
                                val width = Math.max(bound.right.toFloat(), widthHint)
                                currentLineLeft += width.toInt()
                            }
                        }
                        // A different character at this index must fade out first; a removal
                        // already settled is not counted, so it can be replaced.
                        if (ci.char != char) {
                            if (ci.state == TextTransitionState.STATE_ADD) {
                                ci.transitionTo(TextTransitionState.STATE_REMOVE)
                                pendingCount++
                            } else if (!ci.isSettled) pendingCount++
                            continue
                        }

                        // Same character at the same spot fades back in, reversing any removal in
                        // progress, and is not counted as pending.
                        if (ci.x == currentLineLeft.toFloat() && ci.y == fTop) {
                            ci.transitionTo(TextTransitionState.STATE_ADD)
                            continue
                        }
                        // Same character but at a moved position: it fades out so it can be
                        // recreated at the new place.
                        if (ci.state == TextTransitionState.STATE_ADD) {
                            ci.transitionTo(TextTransitionState.STATE_REMOVE)
                            pendingCount++
                        } else if (!ci.isSettled) pendingCount++
                    }
                    // Stored characters past the new text length: visible ones start fading out
                    // and fully removed ones are dropped.
                    if (length < mCharInfos.size) {
                        var i = length
                        while (i < mCharInfos.size) {
                            val ci = mCharInfos[i]
                            if (ci.state == TextTransitionState.STATE_ADD) {
                                ci.transitionTo(TextTransitionState.STATE_REMOVE)
                                pendingCount++
                            } else if (ci.isSettled) {
                                // The post-decrement cancels the i++ below so the shifted element
                                // at the same index is examined next.
                                mCharInfos.removeAt(i--)
                            }
                            i++
                        }
                    }
                    mPendingTransitions.set(pendingCount)

                    // The rebuild runs only when nothing is fading out; otherwise onDraw sends the
                    // message again once the animations settle.
                    if (pendingCount == 0) {
                        var fTop = layout.topPadding.toFloat()
                        var lineIndex = 0
                        var startIndex = 0
                        var currentLineLeft: Int
                        for (i in 0 until length) {
                            val char = str[i]
                            currentLineLeft = layout.getLineLeft(lineIndex).toInt()

                            if (TextUtils.equals(lineSeparator, char.toString())) {
                                lineIndex++
                                fTop += textSize
                                startIndex = min(i + 1, length - 1)
                            } else {
                                if (i > startIndex) {
                                    val widthHint = textPaint.measureText(str, startIndex, i)
                                    textPaint.getTextBounds(str, startIndex, i, bound)
                                    val width = Math.max(bound.right.toFloat(), widthHint)
                                    currentLineLeft += width.toInt()
                                }
                            }

                            // Existing entries are replaced only when fully faded out; matching,
                            // visible entries are kept.
                            if (mCharInfos.size > i) {
                                val info = mCharInfos[i]
                                if (info.state == TextTransitionState.STATE_REMOVE
                                    && info.isSettled
                                ) {
                                    val path = Path()
                                    val fLeft = currentLineLeft.toFloat()
                                    // The glyph outline is placed at its x and on the layout's
                                    // baseline for this line.
                                    textPaint.getTextPath(str, i, i + 1, fLeft, layout.getLineBaseline(lineIndex).toFloat(), path)
                                    mCharInfos[i] = createCharInfo(char, fLeft, fTop, i, path)
                                }
                            } else {
                                val path = Path()
                                val fLeft = currentLineLeft.toFloat()
                                textPaint.getTextPath(str, i, i + 1, fLeft, layout.getLineBaseline(lineIndex).toFloat(), path)
                                mCharInfos.add(createCharInfo(char, fLeft, fTop, i, path))
                            }
                        }
                    }//end if
                }//end synch
                // Redraws even when no entry changed, which starts the onDraw animation loop.
                postInvalidate()
            }//end void
        }

        prepare()
    }

    /**
     * Builds the entry for one character, with its outline already positioned in view coordinates.
     */
    protected abstract fun createCharInfo(char: Char, x: Float, y: Float, i: Int, path: Path): CharInfo

    protected abstract fun prepare()

    /**
     * A Picture that records the animation fraction it was drawn for.
     */
    class CharPicture(view: AbsLetterAnimTextView) : Picture() {
        var fraction = 0f

        override fun toString(): String {
            return "CharPicture{" +
                "fraction=" + fraction +
                '}'
        }
    }

    /**
     * Inner class because timing reads the view's durations and interpolators; a new entry starts
     * adding from its creation time.
     */
    abstract inner class CharInfo protected constructor(val char: Char,
                                                        val x: Float,
                                                        val y: Float,
                                                        private val index: Int,
                                                        val path: Path) {
        /**
         * Fixed at construction from the add duration, then replaced on each transition.
         */
        private var duration: Long = TextTransitionState.STATE_ADD.duration
        /**
         * Cached from the last isSettled or updatePicture call; transitionTo uses this cached
         * value.
         */
        private var fraction = 0f
        var startTime: Long = animationTime
            private set
        var state: TextTransitionState = TextTransitionState.STATE_ADD
            private set
        var picture: CharPicture? = null

        /**
         * Implementations must leave picture non-null, since onDraw dereferences it with !!.
         */
        protected abstract fun drawFraction(fraction: Float)

        /**
         * Repeated calls with the current state do nothing, so the animation is not restarted.
         */
        fun transitionTo(newState: TextTransitionState) {
            if (state != newState) {
                val currentTime = animationTime
                val interval = currentTime - startTime
                val clippedInterval = min(interval, duration)

                // restore new start time, so the fraction is same as before while new duration applied
                duration = newState.duration
                // Example: an add of 1000 ms at fraction 0.4 switching to a 300 ms remove gives
                // startTime = now - 180. The remove fraction then starts at 1 - 180/300 = 0.4; a
                // remove at 0.4 switching to the add gives now - 400, so the add resumes at 0.4.
                startTime = currentTime - if (newState == TextTransitionState.STATE_ADD) (duration * fraction).toLong()
                    else duration - (duration * fraction).toLong()

                state = newState
            }
        }

        /**
         * Recomputes and caches the fraction as a side effect; an add settles at 1 and a remove
         * settles at 0.
         */
        val isSettled: Boolean
            get() {
                fraction = fract
                return if (state == TextTransitionState.STATE_ADD) 1.0f == fraction else 0.0f == fraction
            }

        /**
         * Redraws only when there is no picture yet or the picture's stored fraction differs from
         * the current one.
         */
        fun updatePicture(): CharPicture? {
            fraction = fract
            picture?.apply {
                if (fraction != this@CharInfo.fraction)
                    drawFraction(this@CharInfo.fraction)
            } ?: drawFraction(fraction)
            return picture
        }

        override fun toString(): String {
            return "CharInfo{" +
                "c=" + char +
                ", mIndex=" + index +
                ", mPath=" + path +
                ", mDuration=" + duration +
                ", mFraction=" + fraction +
                ", mStartTime=" + startTime +
                ", mState=" + state +
                ", mPicture=" + picture +
                '}'
        }
    }

    enum class TextTransitionState {
        STATE_ADD,
        STATE_REMOVE
    }

    /**
     * Each frame draws every character's picture and checks whether any is still animating.
     */
    override fun onDraw(canvas: Canvas) {
        val color = currentTextColor
        val startTime = System.nanoTime()

        var needTicking = false

        synchronized(mCharInfos) {
            var i = 0
            val size = mCharInfos.size
            while (i < size) {
                val info = mCharInfos[i]
                val picture = info.updatePicture()
                val drawPicture = canvas.drawPicture(picture!!)

                if (!info.isSettled)
                    needTicking = true
                i++
            }
        }

        // While anything animates, redraw after frameDelay; once all settle, if removals were
        // pending, trigger the rebuild pass immediately.
        if (needTicking) {
            postInvalidateDelayed(frameDelay)
        } else if (mPendingTransitions.get() > 0) {
            mPendingTransitions.set(0)
            handler!!.sendEmptyMessage(0)
        }

        val genTime = System.nanoTime() - startTime
        TimeUnit.NANOSECONDS.toMillis(genTime)
    }

    /**
     * Each touch forces a redraw.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        postInvalidate()
        return super.onTouchEvent(event)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Cancels any queued update and restarts the delay, so rapid text changes cause one pass.
        handler?.let { handler ->
            if (handler.hasMessages(0))
                handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, textUpdateDelay.toLong())
        }
        super.setText(text, type)
    }

    /**
     * Logs the requested and current colors in hex with a stack trace of the caller, then
     * delegates.
     */
    override fun setTextColor(color: Int) {
        val c = String.format("%X, current : %X", color, currentTextColor)
        Log.i(TAG, "setTextColor: $c")
        Exception().printStackTrace()
        val currentTextColor = currentTextColor

        super.setTextColor(color)
    }

    companion object {
        /**
         * Read from the JVM system property and may be null, in which case no character matches
         * it.
         */
        val lineSeparator: String? = System.getProperty("line.separator")
    }

}
