/*
 * Builds and places a circular icon panel. initViews inflates the root layout, sizes a config
 * object from dimension resources, and adds one icon container view that is also registered for
 * animation. prepareToShow docks the panel on the left or right from the button click position,
 * recomputes its top-left corner, and animates the root's children from the click point to a
 * clamped center. initViews must run before prepareToShow, which dereferences the configs and root
 * view that initViews creates.
 */
package com.samsung.android.pentastic.ui.circle

import android.graphics.PointF
import android.view.Gravity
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

class CircleUiContainer(commonData: UiCommonData?): UiContainer(commonData!!) {

    private var mConfigs: CircleUiConfigs? = null
    private var mIconContainerView: CircleUiIconContainerView? = null

    override fun getAnimationDuration(open: Boolean): Long {
        return if (open) {
            250
        } else {
            150
        }
    }

    override fun initViews() {
        mCommonData.rootView = LayoutInflater.from(mCommonData.packageContext)
            .inflate(R.layout.circle_ui_main, null) as ViewGroup

        mConfigs = CircleUiConfigs().apply {
            width = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.circle_ui_bg_width)
            height = DimensionUtils.getDimension(mCommonData.packageContext, R.dimen.circle_ui_bg_height)
            left = 0f
            top = 0f
            calculateConfigs(mCommonData)
        }

        mIconContainerView = CircleUiIconContainerView(mCommonData, mConfigs!!).also {
            addView(it)
        }

        // The base setup runs only after the icon view is already in the root view and in
        // mAnimatableObjectList.
        super.initViews()
    }

    override fun prepareToShow(params: HomeController.ShowParams?) {
        super.prepareToShow(params)

        val displaySize = ResourceUtils.getDisplaySize(mCommonData.packageContext)

        // The side comes from the display half of the click. With a 1080 px wide display, x = 400
        // gives LEFT and x = 540 gives RIGHT.
        gravity = if (params!!.buttonClickPos.x < displaySize.x / 2) {
            Gravity.LEFT
        } else {
            Gravity.RIGHT
        }

        // Centers the panel vertically using integer division. A 2400 px display with a 600 px
        // panel gives top = 1200 - 300 = 900.
        mConfigs!!.top = (displaySize.y / 2 - mConfigs!!.height.toInt() / 2).toFloat()
        if (gravity == Gravity.LEFT) {
            mConfigs!!.left = mConfigs!!.iconContainerSideMarginAdjustment
        } else {
            // Mirrors the left margin from the right edge. For example, 1080 - 600 - 20 = 460.
            mConfigs!!.left = displaySize.x.toFloat() - mConfigs!!.width - mConfigs!!.iconContainerSideMarginAdjustment
        }

        val startPoint = PointF(params.buttonClickPos)
        val endPoint = CircleUiBoundsCalculator.getClampedCenterPoint(
            startPoint,
            PointF(displaySize),
            PointF(mConfigs!!.width, mConfigs!!.height)
        )
        CircleUiIconContainerMoveAnimator(
            startPoint,
            endPoint
        ) {
            // Keep every child centered on the animated point
            for (i in 0 until mCommonData.rootView!!.childCount) {
                val view = mCommonData.rootView!!.getChildAt(i)
                // The point is treated as the panel center, so half the size is subtracted to get
                // the top-left.
                view.x = it.x - mConfigs!!.width / 2
                view.y = it.y - mConfigs!!.height / 2
            }
        }.start()

        mIconContainerView?.calculateDegreeChanges()
    }

    private fun addView(childView: View) {
        childView.apply {
            layoutParams = ViewGroup.LayoutParams(mConfigs!!.width.toInt(), mConfigs!!.height.toInt())
            x = mConfigs!!.left
            y = mConfigs!!.top
        }.also {
            mCommonData.rootView!!.addView(it)
            // The cast throws if the child does not implement IAnimatableObject.
            mAnimatableObjectList.add(it as IAnimatableObject)
        }
    }
}
