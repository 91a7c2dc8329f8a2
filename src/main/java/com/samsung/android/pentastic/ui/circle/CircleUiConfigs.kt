/*
 * Holds the pixel geometry of the circle UI and builds a radial shadow drawable for its icons.
 * Callers set width first, then call calculateConfigs, which reads dimension resources and derives
 * the container and icon sizes from width and the padding values. It must run again whenever width
 * changes. Every icon size includes the icon padding on both sides.
 */
package com.samsung.android.pentastic.ui.circle

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.ui.base.UiCommonData

class CircleUiConfigs {
    var left = 0f
    var top = 0f
    // Total width of Circle UI.
    var width = 0f
    // Total height of Circle UI.
    var height = 0f
    var iconContainerPadding = 0f
    // Diameter of container of icons. calculated with iconContainerPadding.
    var iconContainerSize = 0f
    var iconContainerHalfSize = 0f
    // Relative position of iconContainerCenter point inside CircleUi
    var iconContainerCenter: PointF = PointF()
    // Size of icon when container is closed. basically the size of FloatingIcon.
    var floatingIconSize = 0f
    // Diameter of normal icon
    var iconSize = 0f
    var iconHalfSize = 0f
    // Diameter of system icon
    var systemIconSize = 0f
    var systemIconHalfSize = 0f
    // the padding between icon border and content.
    var iconPadding = 0f
    // distance between icon and center of container.
    var iconPositionDistance = 0f
    // copied from R.dimen.circle_ui_side_margin_adjustment.
    var iconContainerSideMarginAdjustment = 0f

    var clickDetectionAreaDistance = 0f

    companion object {
        const val ANIMATION_FLOATING_ICON_DURATION: Int = 250
        const val ANIMATION_ICON_START_DELAY: Int = 100
        const val ANIMATION_HOVER_SCALE: Float = 1.1f
        const val ANIMATION_HOVER_SCALE_DURATION: Int = 150
        const val ITEM_DEGREE: Float = 51.429f
        const val BASE_DEGREE_BOTTOM: Float = 77.143f
        const val BASE_DEGREE_TOP: Float = 282.857f
        const val CLICK_DETECTION_TIME_LIMIT = 200L
    }

    fun calculateConfigs(commonData: UiCommonData) {
        iconContainerPadding = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.circle_ui_bg_padding)
        // Example: width 600 and padding 30 give a container of 540, a half size of 270 and a
        // centre of (300, 300); the centre's y also comes from width, so the container is treated
        // as square and height is not read.
        iconContainerSize = width - iconContainerPadding * 2
        iconContainerHalfSize = iconContainerSize / 2
        iconContainerCenter.x = iconContainerHalfSize + this.iconContainerPadding
        iconContainerCenter.y = iconContainerHalfSize + this.iconContainerPadding
        iconContainerSideMarginAdjustment = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.circle_ui_side_margin_adjustment)
        iconPadding = DimensionUtils.getDimension(commonData.packageContext, R.dimen.circle_ui_icon_padding)
        // Example: an icon dimension of 48 with padding 6 gives iconSize 60 and iconHalfSize 30;
        // the system icon and floating icon sizes add the same 12.
        iconSize = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.circle_ui_icon_size) + iconPadding * 2
        iconHalfSize = iconSize / 2
        systemIconSize = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.circle_ui_system_icon_size) + iconPadding * 2
        systemIconHalfSize = systemIconSize / 2

        // The icon distance and the click-area distance are used as read, without padding added.
        iconPositionDistance = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.circle_ui_icon_distance)
        floatingIconSize = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.circle_ui_floating_icon_size) + iconPadding * 2
        clickDetectionAreaDistance = DimensionUtils.getDimension(commonData.packageContext,
                R.dimen.icon_click_area_distance)
    }

    /**
     * Three evenly spaced colours on a radial gradient: 30% black from the centre out to half the
     * radius, then a fade to transparent at the edge.
     */
    fun generateBackgroundShadow(iconWidth: Float): GradientDrawable {
        var gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                arrayOf(
                    Color.argb(0.3f, 0.0f, 0.0f, 0.0f),
                    Color.argb(0.3f, 0.0f, 0.0f, 0.0f),
                    Color.argb(0, 0, 0, 0)
                ).toIntArray()
        )

        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT)
        // Example: iconWidth 60 and iconPadding 6 give a radius of 27, slightly smaller than the
        // icon.
        gradientDrawable.setGradientRadius((iconWidth / 2) - iconPadding / 2)
        // The centre sits at 51% of the height, so the shadow is shifted slightly downward.
        gradientDrawable.setGradientCenter(0.5f, 0.51f)
        return gradientDrawable;

    }
}
