/*
 * Builds the circular menu's views and positions them on screen. initViews inflates the root
 * layout, sizes a MohicanUiConfigs from dimension resources and computes its geometry. It then
 * adds the background, hover, icon and info views, each sized to the config and registered as
 * animatable, and hands the icon and info views to the hover view. Before each show, prepareToShow
 * centres the menu circle on the triggering point, shifts it back inside the display, and moves
 * every child of the root there.
 */
package com.samsung.android.pentastic.ui.mohican

import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.pentastic.internal.DimensionUtils
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.UiContainer
import com.samsung.android.sdk.aircommand.home.HomeController

/**
 * The MohicanUiContainer is a container for the Mohican UI views.
 */
class MohicanUiContainer(commonData: UiCommonData?) : UiContainer(commonData!!) {

    /**
     * Shared with every child view and created in initViews, so prepareToShow and addView rely on
     * initViews having run first.
     */
    private lateinit var mConfigs: MohicanUiConfigs

    override fun initViews() {
        // inflate the container view
        mCommonData.rootView = LayoutInflater.from(mCommonData.packageContext)
            .inflate(R.layout.mohican_ui_main, null) as ViewGroup

        // configure the container
        mConfigs = MohicanUiConfigs().apply {
            // Width and height must be assigned before calculateConfigs, which derives the whole
            // geometry from width.
            width = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.mohican_ui_bg_width)
            height = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.mohican_ui_bg_height)
            left = 0f
            top = 0f
            calculateConfigs(mCommonData)
        }

        // create background
        addView(MohicanUiBackgroundView(mCommonData, mConfigs))

        // create the hover view
        val hoverView = MohicanUiHoverView(mCommonData, mConfigs)
        // Added after the background so it draws above it; the icon and info views follow on top
        // in that order.
        addView(hoverView)

        // create icon view
        val iconView = MohicanUiIconView(mCommonData, mConfigs)
        hoverView.setIconView(iconView)
        addView(iconView)

        // create the information view
        val infoView = MohicanUiInfoView(mCommonData, mConfigs)
        hoverView.setInfoView(infoView)
        addView(infoView)

        super.initViews()
    }

    override fun prepareToShow(params: HomeController.ShowParams?) {
        super.prepareToShow(params)

        // The menu circle is centred on the click point, so the frame extends halfWidth above and
        // to each side of it, and height minus halfWidth below it.
        val halfWidth = mConfigs.width.toInt() / 2
        val screenSize = ResourceUtils.getDisplaySize(mCommonData.packageContext)
        val triggeredPos = params!!.buttonClickPos
        val rect = Rect(
            triggeredPos.x - halfWidth,
            triggeredPos.y - halfWidth,
            triggeredPos.x + halfWidth,
            triggeredPos.y + ((mConfigs.height - halfWidth)).toInt()
        )

        // Each axis corrects overflow on one side only, and left and top take precedence. Example:
        // halfWidth 200 and a click at x 50 give rect.left -150, so point.x becomes 200 and the
        // frame starts at 0.
        val point = Point(triggeredPos)
        // to prevent outbound of menu view
        if (rect.left < 0) {
            // out of left
            point.x += -rect.left
        } else if (rect.right > screenSize.x) {
            // out of right
            point.x -= rect.right - screenSize.x
        }
        if (rect.top < 0) {
            // out of top
            point.y += -rect.top
        } else if (rect.bottom > screenSize.y) {
            // out of bottom
            point.y -= rect.bottom - screenSize.y
        }

        // Converts the shifted centre back to the frame's top-left corner, then moves every child
        // of the root view to it.
        mConfigs.left = (point.x - halfWidth).toFloat()
        mConfigs.top = (point.y - halfWidth).toFloat()
        val childCount = mCommonData.rootView!!.childCount
        for (i in 0 until childCount) {
            mCommonData.rootView!!.getChildAt(i).apply {
                x = mConfigs.left
                y = mConfigs.top
            }
        }
    }

    /**
     * Each child fills the full menu frame at the current offset; the cast throws unless the view
     * implements IAnimatableObject.
     */
    private fun addView(childView: View) {
        val width = mConfigs.width.toInt()
        val height = mConfigs.height.toInt()
        childView.layoutParams = ViewGroup.LayoutParams(width, height)
        childView.x = mConfigs.left
        childView.y = mConfigs.top
        mCommonData.rootView!!.addView(childView)
        mAnimatableObjectList.add(childView as IAnimatableObject)
    }

    /**
     * Opening uses the base class delay; closing waits ANIMATION_ARC_CLOSE_DELAY, which is 100.
     */
    override fun getAnimationDelay(open: Boolean): Long {
        return when(open) {
            true -> {
                super.getAnimationDelay(open)
            }
            false -> {
                MohicanUiConfigs.ANIMATION_ARC_CLOSE_DELAY.toLong()
            }
        }
    }

    /**
     * The duration is 300 when opening and 350 when closing.
     */
    override fun getAnimationDuration(open: Boolean): Long {
        return when(open) {
            true -> {
                MohicanUiConfigs.ANIMATION_INFO_START_DURATION.toLong()
            }
            false -> {
                MohicanUiConfigs.ANIMATION_INFO_CLOSE_DURATION.toLong()
            }
        }
    }

}
