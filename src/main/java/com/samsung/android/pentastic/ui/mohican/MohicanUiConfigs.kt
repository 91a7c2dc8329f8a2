/*
 * Computes the geometry of a circular menu split into six arc slots, and maps touch points back to
 * slots. The caller sets width and height, then calls calculateConfigs. That call derives the
 * background circle and its shadow, the five divider points on the rim, the ordered shortcut list
 * with one background color per slot, and the centre of each icon. getItemIndexFromPoint reads the
 * centre and radii computed there, so it gives meaningful results only after calculateConfigs has
 * run. Angles are in degrees in screen coordinates, where y grows downward.
 */
package com.samsung.android.pentastic.ui.mohican

import android.graphics.PointF
import android.graphics.RectF

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.ui.base.ColorInfo
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.sdk.aircommand.home.IShortcut

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class MohicanUiConfigs {

    companion object {
        /**
         * There are six slots: up to five app or add shortcuts, followed by the settings shortcut
         * in the last slot.
         */
        const val TOTAL_ICON_COUNT = 6

        /**
         * Slot 0 starts at -190.071 degrees and each slot spans 38.58, so the six slots cover
         * 231.48 degrees and end at 41.409.
         */
        const val ARC_BASE_DEGREE = -190.071f
        const val ARC_ITEM_DEGREE = 38.58f
        const val ARC_MAX_DEGREE = 41.551f

        const val ANIMATION_INFO_CLOSE_DURATION = 350
        const val ANIMATION_INFO_START_DELAY = 0
        const val ANIMATION_INFO_START_DURATION = 300
        const val ANIMATION_INFO_FADE_DURATION = 200
        const val ANIMATION_HOVER_FADE_DURATION = 150
        const val ANIMATION_HOVER_MOVE_DURATION = 200
        const val ANIMATION_ICON_DURATION = 150
        const val ANIMATION_ICON_START_DELAY = 50
        const val ANIMATION_ICON_CLOSE_DELAY = 40
        const val ANIMATION_ARC_DURATION = 300
        const val ANIMATION_ARC_CLOSE_DELAY = 100
    }

    /**
     * This is the size of every child view; width must be set before calculateConfigs because the
     * background diameter is derived from it.
     */
    var width: Float = 0f
    var height: Float = 0f

    /**
     * This is the screen offset applied to each child view; the container's prepareToShow rewrites
     * it before each show.
     */
    var left: Float = 0f
    var top: Float = 0f

    var backgroundMainBoundary: RectF? = null
    var backgroundShadowBoundary: RectF? = null
    /**
     * Holds five rim points, one at each boundary between neighbouring slots.
     */
    lateinit var backgroundLinePositionList: Array<PointF?>

    var backgroundMainSize: Float = 0f
    var backgroundMainHalfSize: Float = 0f
    var backgroundShadowOffset: Float = 0f
    var backgroundPadding: Float = 0f
    var backgroundMainCenter: PointF
    var backgroundShadowCenter: PointF


    var infoViewSize: Float = 0f
    var infoViewHalfSize: Float = 0f

    var iconSize: Float = 0f
    var iconPositionDistanceRatio: Float = 0.6f

    init{
        backgroundLinePositionList = Array<PointF?>(5, { null })
        backgroundMainCenter = PointF()
        backgroundShadowCenter = PointF()

    }
   var appIconCount: Int = 0
   var shortcuts: MutableList<IShortcut?> = mutableListOf()
    var iconPositionList: Array<PointF?> = Array(TOTAL_ICON_COUNT, { null })
    var iconBackgroundColors: Array<ColorInfo?> = Array(TOTAL_ICON_COUNT, { null })

    fun calculateConfigs(commonData: UiCommonData) {
        backgroundShadowOffset = DimensionUtils.getDimension(commonData.packageContext, R.dimen.mohican_ui_bg_offset)
        backgroundPadding = DimensionUtils.getDimension(commonData.packageContext, R.dimen.mohican_ui_bg_padding)
        // The shadow is drawn shifted right by half the offset and down by the full offset, so the
        // diameter leaves room for one offset beyond the padding on both sides. Example: width
        // 300, offset 10 and padding 5 give diameter 280, main centre (145,145) and shadow centre
        // (150,155).
        backgroundMainSize = (width - backgroundShadowOffset - 2 * backgroundPadding)
        backgroundMainHalfSize = backgroundMainSize / 2

        backgroundMainBoundary = RectF(
            backgroundPadding,
            backgroundPadding,
            backgroundPadding + backgroundMainSize,
            backgroundPadding + backgroundMainSize
        )
        backgroundShadowBoundary = RectF(
            backgroundPadding + backgroundShadowOffset / 2,
            backgroundPadding + backgroundShadowOffset,
            backgroundPadding + backgroundMainSize + backgroundShadowOffset / 2,
            backgroundPadding + backgroundShadowOffset + backgroundMainSize
        )
        backgroundMainCenter.x = backgroundPadding + backgroundMainHalfSize
        backgroundMainCenter.y = backgroundPadding + backgroundMainHalfSize
        backgroundShadowCenter.x = backgroundPadding + backgroundMainHalfSize + backgroundShadowOffset / 2
        backgroundShadowCenter.y = backgroundPadding + backgroundShadowOffset + backgroundMainHalfSize

        // Boundary lines between the arcs, at ARC_BASE_DEGREE + (i + 1) * ARC_ITEM_DEGREE
        for (iterator in 0 until TOTAL_ICON_COUNT - 1) {
            backgroundLinePositionList[iterator] = PointF()
            // Each point lies on the rim of the main circle; for iterator 0 the angle is -151.491
            // degrees, which is the end of slot 0.
            val lineRadian = ((iterator * ARC_ITEM_DEGREE + -151.491f) * Math.PI).toFloat() / 180f
            backgroundLinePositionList[iterator]!!.x =
                (cos(lineRadian.toDouble()) * backgroundMainHalfSize).toFloat() + backgroundMainCenter.x
            backgroundLinePositionList[iterator]!!.y =
                (sin(lineRadian.toDouble()) * backgroundMainHalfSize).toFloat() + backgroundMainCenter.y
        }

        infoViewSize = DimensionUtils.getDimension(commonData.packageContext, R.dimen.mohican_ui_info_circle_size)
        infoViewHalfSize = infoViewSize / 2

        commonData.updateShortcut()
        val baseIconCount = TOTAL_ICON_COUNT - 1
        val shortcutCount = commonData.shortcuts!!.size

        // The shown shortcuts are capped at five, so the sixth slot stays free for settings.
        appIconCount = if (shortcutCount <= baseIconCount) shortcutCount else baseIconCount
        val appIconBackgroundColors = commonData.getBgColors(appIconCount)

        // Add and settings slots share the focus color as their background.
        val addIconBackgroundColor = ColorInfo(ColorInfo.TYPE_NONE, commonData.packageContext!!.getColor(R.color.mohican_ui_focus_color))

        var index = 0
        // Slots are filled in order; a shortcut that is the add shortcut gets the focus color
        // instead of a generated one.
        for (iterator in 0 until appIconCount) {
            shortcuts.add(commonData.getShortcut(iterator))
            if(commonData.isAddShortcut(shortcuts[index])) {
                iconBackgroundColors[index] = addIconBackgroundColor
            } else {
                iconBackgroundColors[index] = appIconBackgroundColors[iterator]
            }
            index++
        }
        // The remaining slots up to index 4 are filled with add shortcuts, and the settings
        // shortcut always ends up at index 5. Example: 3 shortcuts give apps at 0 to 2, add at 3
        // and 4, and settings at 5.
        if (index != baseIconCount) {
            for (iterator in index until TOTAL_ICON_COUNT - 1) {
                shortcuts.add(commonData.addShortcut)
                iconBackgroundColors[iterator] = addIconBackgroundColor
                index++
            }
        }
        shortcuts.add(commonData.settingsShortcut)
        iconBackgroundColors[index] = addIconBackgroundColor

        iconSize = DimensionUtils.getDimension(commonData.packageContext, R.dimen.mohican_ui_icon_size)
        iconPositionDistanceRatio =
            commonData.packageContext!!.resources.getFloat(R.dimen.mohican_ui_icon_position_distance_ratio)

        // Icons sit on a circle whose radius is this fraction of the background radius; the ratio
        // is read from a resource and replaces the 0.6 default.
        val iconPositionDistance = backgroundMainHalfSize * iconPositionDistanceRatio

        // Icons sit in the middle of each arc, at ARC_BASE_DEGREE + (i + 0.5) * ARC_ITEM_DEGREE
        for (iterator in 0 until TOTAL_ICON_COUNT) {
            iconPositionList[iterator] = PointF()
            val iconRadian = ((iterator * ARC_ITEM_DEGREE + -170.781f) * Math.PI).toFloat() / 180f

            // The trigonometric offset is truncated to a whole number before the centre is added,
            // so icon offsets are whole pixels.
            iconPositionList[iterator]!!.x =
                (cos(iconRadian.toDouble()) * iconPositionDistance).toInt() + backgroundMainCenter.x
            iconPositionList[iterator]!!.y =
                (sin(iconRadian.toDouble()) * iconPositionDistance).toInt() + backgroundMainCenter.y

        }

    }

    /**
     * Returns the start angle of slot idx; for example, idx 1 gives -151.491.
     */
    fun getBaseDegree(idx: Int) : Float{
        return ARC_BASE_DEGREE + ARC_ITEM_DEGREE * idx
    }

    /**
     * Returns the slot under a point in view coordinates. It returns -1 when the point lies
     * outside the ring between the info circle and the background rim. Results above 5 are
     * possible, and isHoverIn rejects them.
     */
    fun getItemIndexFromPoint(x: Float, y: Float): Int {
        val dx = x - backgroundMainCenter.x
        val dy = y - backgroundMainCenter.y
        val distance = sqrt(dy.toDouble().pow(2.0) + dx.toDouble().pow(2.0)).toFloat()

        if (distance > backgroundMainHalfSize || distance < infoViewHalfSize) {
            // 범위 바깥.
            return -1
        }

        // atan2 with swapped arguments measures the angle from the downward y axis toward +x.
        // Subtracting it from the modifier turns it into the usual screen angle within (-270, 90],
        // matching the slot range. The value is rounded to whole degrees. Examples: a point
        // straight left gives -90 and then -180, which is slot 0. Straight up gives 180 and then
        // -90, slot 2. Straight right gives 0, slot 4. Straight down gives 90, index 7.
        val angle = Math.round(Math.toDegrees(atan2(dx.toDouble(), dy.toDouble()))).toFloat()
        // Circle 회전에 따른 보정값 reflect.
        val modifier = when {
            angle >= 0 -> 90f
            else -> -270f
        }
        return getItemIndexInDegree(modifier - angle)
    }

    /**
     * Converts an angle to a slot by its offset from ARC_BASE_DEGREE; for example, -180 gives
     * 10.071/38.58, which is slot 0. Angles below the base return -1, but no upper bound is
     * applied.
     */
    fun getItemIndexInDegree(degree: Float): Int {
        val itemDegree = degree - ARC_BASE_DEGREE
        if (itemDegree < 0) {
            return -1
        }
        return (itemDegree / ARC_ITEM_DEGREE).toInt()
    }

    /**
     * Returns true only for the six valid slot indexes, 0 to 5.
     */
    fun isHoverIn(idx: Int): Boolean {
        return (idx in 0 until TOTAL_ICON_COUNT)
    }
}
