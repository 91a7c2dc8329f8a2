/*
 * Holds the measurements and colours of line mode as public vars read by the other line UI
 * classes. loadConfigs reads orientation, dimensions and colours from the package context's
 * resources. calculateConfigs then derives the totals, body, centres and shadow sizes from those
 * inputs and the current shortcut count. It must therefore run after loadConfigs, and its results
 * reflect the shortcut list as it was at the time of the call.
 */
package com.samsung.android.pentastic.ui.line

import android.graphics.Color
import android.graphics.PointF
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.ui.base.UiCommonData

/**
 * Line mode configurations.
 */
class LineUiConfigs(var mCommonData: UiCommonData) {
    /**
     * First holds the length of the icon column, then is overwritten to include the bottom shadow
     * and top padding.
     */
    var totalHeight: Float = 0f
    var totalWidth: Float = 0f
    var iconSize: Float = 0f
    var iconHalfSize: Float = 0f
    var iconPaddingEnd: Float = 0f
    var iconPaddingBetween: Float = 0f
    var mainUiWidth: Float = 0f
    var mainUiHeight: Float = 0f
    var bodyWidth: Float = 0f
    var bodyHeight: Float = 0f
    var round: Float = 0f
    var shadowSizeSide: Float = 0f
    var shadowSizeBottom: Float = 0f
    var shadowTotalWidth: Float = 0f
    var shadowTotalHeight: Float = 0f
    var shadowRound: Float = 0f
    var shadowBodyWidth: Float = 0f
    var shadowBodyHeight: Float = 0f
    var useOriginalAppIcon: Boolean = false
    var iconBackgroundSize: Float = 0f
    var systemIconSize: Float = 0f
    var iconMaxScale: Float = 0f
    var center: PointF = PointF()
    var backgroundColor: Int = Color.BLACK
    var backgroundBorderSize: Float = 0f
    var backgroundBorderColor: Int = Color.BLACK
    var paddingTop: Float = 0f
    var shadowCenter: PointF = PointF()
    var clickDetectionAreaDistance: Float = 0f

    var isLandscape: Boolean = false
    var infoPadding: Int = 0

    fun calculateConfigs() {
        iconHalfSize = iconSize / 2f
        // For example, an icon background of 60 with an icon size of 48 gives a maximum scale of
        // 1.25.
        iconMaxScale = iconBackgroundSize / iconSize.toFloat()
        val shortcuts = mCommonData.shortcuts
        // A null shortcut list throws here. Example: 5 icons of 48, end padding 12 and spacing 8
        // give 240 + 24 + 32 = 296. With no shortcuts, the spacing term turns negative, giving
        // twice the end padding minus one spacing.
        totalHeight = ((shortcuts!!.size.toFloat()) * iconSize + iconPaddingEnd * 2
                + iconPaddingBetween * (shortcuts.size - 1))

        mainUiHeight = totalHeight
        bodyWidth = mainUiWidth
        // The body is the straight part only; the two rounded caps of radius round are excluded.
        bodyHeight = totalHeight - round * 2
        // The centre is in main-UI coordinates, shifted down by the top padding.
        center.set(mainUiWidth / 2, totalHeight / 2 + paddingTop)

        totalWidth = mainUiWidth + shadowSizeSide * 2
        // Continuing the example, a bottom shadow of 10 and top padding of 20 raise 296 to 326.
        totalHeight = totalHeight + shadowSizeBottom + paddingTop

        shadowTotalWidth = totalWidth
        shadowTotalHeight = mainUiHeight + shadowSizeBottom

        // The shadow's corner radius grows by the side shadow, so its caps stay concentric with
        // the body's caps.
        shadowRound = round + shadowSizeSide

        shadowBodyWidth = shadowTotalWidth
        shadowBodyHeight = shadowTotalHeight - shadowRound * 2

        // Unlike center, this uses the final totalHeight, which already includes the top padding
        // and bottom shadow.
        shadowCenter.set(shadowTotalWidth / 2, totalHeight / 2)
    }

    fun loadConfigs() {
        // Orientation is copied once here; a later change takes effect only if this method is
        // called again.
        isLandscape = mCommonData.isLandscape
        paddingTop =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_top_padding).toFloat()

        round = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_round).toFloat()
        mainUiWidth = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_width).toFloat()
        backgroundColor =
            mCommonData.packageContext!!.getColor(R.color.line_ui_background_color)
        backgroundBorderColor =
            mCommonData.packageContext!!.getColor(R.color.line_ui_border_color)
        backgroundBorderSize =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_border_size).toFloat()

        shadowSizeSide =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_shadow_side)
                .toFloat()
        shadowSizeBottom =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_shadow_bottom)
                .toFloat()

        iconSize = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_icon_size).toFloat()
        iconPaddingEnd =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_icon_padding_end)
                .toFloat()
        iconPaddingBetween =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_icon_padding_between)
                .toFloat()

        systemIconSize =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_system_icon_size)
                .toFloat()
        iconBackgroundSize =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_icon_bg_size)
                .toFloat()

        clickDetectionAreaDistance =
            DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.icon_click_area_distance)
                .toFloat()

        // Kept as an Int because the view padding it feeds takes integer pixels.
        infoPadding = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.line_ui_info_padding).toInt()
    }

    companion object {
        const val CLICK_DETECTION_TIME_LIMIT: Long = 200
    }
}
