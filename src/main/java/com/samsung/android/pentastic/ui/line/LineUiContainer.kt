/*
 * Builds the line-style popup UI. initViews inflates the layout, loads the configs, lets
 * subclasses adjust them, calculates the sizes, then adds the main line view and creates its app
 * info helper. prepareToShow reads mConfigs and mMainLineViewRoot, so it needs a completed
 * initViews first. It then places the list on the half of the screen where the button was clicked
 * and passes that gravity on to the app info.
 */
package com.samsung.android.pentastic.ui.line

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.UiContainer
import com.samsung.android.sdk.aircommand.home.HomeController

open class LineUiContainer(commonData: UiCommonData?) : UiContainer(commonData!!) {
    private lateinit var mMainLineViewRoot: LinearLayout
    private lateinit var mMainLineView: LineUiMainView
    private lateinit var mAppInfo: LineUiAppInfo
    lateinit var mConfigs: LineUiConfigs

    override fun initViews() {
        mCommonData.rootView = LayoutInflater.from(mCommonData.packageContext).inflate(R.layout.line_ui_main, null) as ViewGroup

        // If the list root is missing, initViews returns here. mConfigs and the views below then
        // stay uninitialized, super.initViews is skipped, and later reads of those lateinit fields
        // throw UninitializedPropertyAccessException.
        mMainLineViewRoot = mCommonData.rootView?.findViewById<LinearLayout>(R.id.line_ui_list_root)
            ?: let {
                Log.e("LineUiContainer", "Line UI list root view not found")
                return
            }

        mConfigs = LineUiConfigs(mCommonData)
        mConfigs.loadConfigs()

        // adjustConfigs runs between loading and calculating, so whatever a subclass changes is
        // included in the computed totals.
        adjustConfigs(mConfigs)
        mConfigs.calculateConfigs()

        mMainLineView = LineUiMainView(mCommonData, mConfigs)
        // In landscape the width and height are swapped, so totalHeight becomes the view's width.
        mMainLineView.layoutParams = if (mConfigs.isLandscape) {
            ViewGroup.LayoutParams(mConfigs.totalHeight.toInt(), mConfigs.totalWidth.toInt())
        } else {
            ViewGroup.LayoutParams(mConfigs.totalWidth.toInt(), mConfigs.totalHeight.toInt())
        }
        mMainLineViewRoot.addView(mMainLineView)
        mAnimatableObjectList.add(mMainLineView)
        mAppInfo = LineUiAppInfo(mCommonData, mConfigs, mMainLineView)

        super.initViews()
    }

    // Hook for subclasses to tweak the loaded configs before they are calculated.
    open fun adjustConfigs(configs: LineUiConfigs) {}
    override fun prepareToShow(params: HomeController.ShowParams?) {
        super.prepareToShow(params)

        val displaySize = ResourceUtils.getDisplaySize(mCommonData.packageContext)
        // Landscape tests the click's y against half the display height. On a display 2400 high, a
        // click at y=800 is below 1200, so the list goes to TOP. Portrait tests x against half the
        // display width instead.
        if (mConfigs.isLandscape) {
            if (params!!.buttonClickPos.y < displaySize.y / 2) {
                mMainLineViewRoot.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                gravity = Gravity.TOP
            } else {
                mMainLineViewRoot.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                gravity = Gravity.BOTTOM
            }
        } else {
            if (params!!.buttonClickPos.x < displaySize.x / 2) {
                mMainLineViewRoot.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                gravity = Gravity.LEFT
            } else {
                mMainLineViewRoot.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                gravity = Gravity.RIGHT
            }
        }
        mAppInfo.setGravity(gravity)
    }

    override fun getAnimationDuration(open: Boolean) = if (open) 300.toLong() else 500.toLong()
}
