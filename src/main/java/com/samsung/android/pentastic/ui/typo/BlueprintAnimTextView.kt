/*
 * Draws each character as an animated blueprint sketch. Curved stretches of the glyph outline are
 * traced in a thin bluish stroke, and straight stretches become short construction lines along
 * their direction. A faint bounding box is added, and the solid fill fades in late.
 * BluePrintCharInfo splits its outline into parts once, when it is built, and drawFrame records a
 * fresh CharPicture per progress value from those parts. strokePaint is shared by all characters
 * and reconfigured every frame, and fillPaint must be set by initFillPaint before any drawFrame
 * call.
 */
package com.samsung.android.pentastic.ui.typo

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import java.util.Arrays
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class BlueprintAnimTextView : AbsLetterAnimTextView {

    /**
     * One run of a single contour, curved or straight; start and end are distances along that
     * contour, and distance is the straight chord between startPos and endPos.
     */
    class PathPartInfo {
        var path: Path? = null
        var curve = false
        var start = 0f
        var end = 0f
        val startPos = FloatArray(2)
        var startDegree = 0f
        val endPos = FloatArray(2)
        var endDegree = 0f
        var distance = 0f
        override fun toString(): String {
            return "PathPartInfo{" +
                "isCurve=" + curve +
                ", start=" + start +
                ", end=" + end +
                ", startPos=" + Arrays.toString(startPos) +
                ", startDegree=" + startDegree +
                ", endPos=" + Arrays.toString(endPos) +
                ", endDegree=" + endDegree +
                ", distance=" + distance +
                '}'
        }
    }


    inner class BluePrintCharInfo(
        c: Char,
        x: Float,
        y: Float,
        index: Int,
        path: Path
    ) : CharInfo(c, x, y, index, path) {
        /**
         * Filled once from the constructor, in contour order; stays empty for an outline of zero
         * length.
         */
        private lateinit var parts: ArrayList<PathPartInfo>

        init {
            buildParts(path)
        }

        // Splits every contour into straight and curved parts by following the tangent direction
        private fun buildParts(path: Path) {
            parts = ArrayList()
            val measure = PathMeasure(path, false)
            val total = measure.length
            if (total <= 0) {
                return
            }
            do {
                val pos = FloatArray(2)
                val tan = FloatArray(2)
                // Samples each contour at count + 1 evenly spaced points, about one per unit of
                // length; a contour of length 50.7 gives count 50 and a step of 1.014.
                val count = measure.length.toInt()
                val detail = 1.0f / count
                var startPart = true
                var lastDegree = -1.0f
                var part: PathPartInfo? = null
                val contour = Path()
                // Each part keeps this copy of the current contour, so its start and end distances
                // stay valid when drawFrame measures it again.
                measure.getSegment(0f, measure.length, contour, true)
                for (i in 0 until count + 1) {
                    val fract = i.toFloat()
                    val distance = fract * detail * measure.length
                    measure.getPosTan(distance, pos, tan)
                    // The tangent angle plus 90 lies between -90 and 270, so the modulo leaves it
                    // as is; a tangent along +x gives 90.
                    val degree =
                        ((Math.toDegrees(atan2(tan[1].toDouble(), tan[0].toDouble())) + 90) % 360).toFloat()
                    // Exact float comparison: a sample is straight only when its angle equals the
                    // previous one, and the first sample counts as curved unless its angle is
                    // exactly -1.
                    val isCurve = degree != lastDegree
                    // A part closes and a new one opens when the curved/straight state flips, and
                    // always at the first and last sample; at i == 0 nothing is open yet, so a
                    // part is only opened.
                    if (isCurve != startPart || i == count || i == 0) {
                        if (part != null) {
                            part.path = contour
                            part.end = distance
                            part.endPos[0] = pos[0]
                            part.endPos[1] = pos[1]
                            // The end angle is that of the last sample inside the part, not the
                            // one at the boundary.
                            part.endDegree = lastDegree
                            val deltaX = part.endPos[0] - part.startPos[0]
                            val deltaY = (part.endPos[1] - part.startPos[1]).toDouble()
                            part.distance = sqrt((deltaX * deltaX + deltaY * deltaY)).toFloat()
                            parts.add(part)
                        }
                        // No part is opened at the final sample, so the last part ends at the
                        // contour's end.
                        if (i < count) {
                            part = PathPartInfo()
                            part.curve = isCurve
                            part.start = distance
                            part.startPos[0] = pos[0]
                            part.startPos[1] = pos[1]
                            part.startDegree = degree
                        }
                    }
                    lastDegree = degree
                    startPart = isCurve
                }
            } while (measure.nextContour())
        }

        override fun drawFrame(progress: Float) {
            // Each frame replaces the previous recording with a new picture.
            picture = CharPicture(this@BlueprintAnimTextView)
            val picture = this.picture!!
            picture.setProgress(progress)

            // retracting reaches 1 at progress 2/3 and drawing falls to 0 there; progress 0.4
            // gives 0.6 and 0.4.
            val retracting = progress * 1.5f
            val drawing = max(0f, 1f - retracting)
            val start = System.nanoTime()
            val metrics = this@BlueprintAnimTextView.context.resources.displayMetrics
            val strokeWidth = 0.5f * metrics.density
            val canvas = picture.beginRecording(this@BlueprintAnimTextView.width, this@BlueprintAnimTextView.height)
            val bounds = RectF()
            path.computeBounds(bounds, false)

            val measure = PathMeasure(path, false)
            val total = measure.length
            // An outline of zero length still ends the recording, leaving an empty picture.
            if (total <= 0) {
                picture.endRecording()
                return
            }

            // Stroke opacity ramps up over the first quarter and down over the last; progress 0.1
            // and 0.9 both give 0.4.
            val drawAlpha = when {
                progress < 0.25f -> 4 * progress
                progress > 0.75f -> 4 * (1 - progress)
                else -> 1f
            }

            // Construction lines are capped at 10–12% of the text size, growing with drawAlpha.
            val lineLength = this@BlueprintAnimTextView.textSize * (0.1f + 0.02f * drawAlpha)

            fillPaint!!.color = this@BlueprintAnimTextView.currentTextColor
            // Fill stays invisible until progress 0.7 and then rises threefold; 0.8 gives alpha
            // 76, and 1.0 gives 229.
            fillPaint!!.alpha = (min(1f, (progress - 0.7f).coerceAtLeast(0f) * 3) * 255f).toInt()
            fillPaint!!.shader = this@BlueprintAnimTextView.paint.shader // use the text paint's shader
            strokePaint.strokeWidth = strokeWidth
            strokePaint.color = Color.argb(255, 146, 153, 197)
            // Set after the color, because setting the color also resets the alpha.
            strokePaint.alpha = (255f * drawAlpha).toInt()

            for (part in parts) {
                if (part.curve) {
                    val segment = Path()
                    // Curves are traced from their start by fraction min(retracting, 1) and are
                    // complete from progress 2/3 on.
                    val partial = min(retracting, 1f)
                    val toDraw = (part.end - part.start) * partial
                    PathMeasure(part.path, false).getSegment(part.start, part.start + toDraw, segment, true)
                    canvas.drawPath(segment, strokePaint)
                } else {
                    canvas.save()
                    val partial = min(part.end - part.start, lineLength)
                    // Rotating by the stored angle, which includes the +90, turns the canvas's
                    // upward direction onto the tangent, so the vertical line below runs along the
                    // straight part.
                    canvas.rotate(part.endDegree, part.startPos[0], part.startPos[1])
                    // The line runs along the tangent from offset a = partial * drawing to max(a,
                    // distance) + 2% of the text size beyond a; with textSize 100, progress 0.2
                    // and a 30-long part, it spans 8.4 to 40.4.
                    canvas.drawLine(
                        part.startPos[0],
                        part.startPos[1] - partial * drawing,
                        part.startPos[0],
                        part.startPos[1] - max(partial * drawing, part.distance) - this@BlueprintAnimTextView.textSize * 0.02f - partial * drawing,
                        strokePaint
                    )
                    canvas.restore()
                }
            }


            path.computeBounds(bounds, false)
            // The bounding rectangle goes through a layer at alpha 200 of 255, so it is fainter
            // than the other strokes.
            val count = canvas.saveLayerAlpha(bounds, 200)
            canvas.drawRect(bounds, strokePaint)
            canvas.restoreToCount(count)

            //draw fill
            canvas.drawPath(path, fillPaint!!)
            // The fill is the last draw, so it sits on top of the strokes and box in the recorded
            // picture.
            picture.endRecording()
            val time = System.nanoTime()

            TimeUnit.NANOSECONDS.toMillis(time - start)
        }
    }

    constructor(context: Context?) : super(context)

    /**
     * One paint is used by every character and reset by each drawFrame call.
     */
    private val strokePaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        isDither = true
    }
    /**
     * Stays null until initFillPaint runs; drawFrame dereferences it without a check.
     */
    private var fillPaint: Paint? = null
        get() = field

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    )
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun createCharInfo(
        c: Char,
        x: Float,
        y: Float,
        index: Int,
        path: Path
    ): CharInfo {
        return BluePrintCharInfo(c, x, y, index, path)
    }

    override fun initFillPaint() {
        // Copies the text paint so the fill keeps its typeface and size, then switches the style
        // to fill.
        fillPaint = Paint(paint)
        fillPaint!!.style = Paint.Style.FILL
        fillPaint!!.isAntiAlias = true
        fillPaint!!.color = currentTextColor
        fillPaint!!.isDither = true
    }

    init {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
        strokePaint.isDither = true
    }
}
