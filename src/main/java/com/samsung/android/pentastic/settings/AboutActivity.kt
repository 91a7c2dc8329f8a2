/*
 * Builds an about screen: an app bar whose expanded and collapsed title frames cross-fade as it
 * collapses, the app's version, a license link, optional terms, and a list of member rows that
 * fade and slide in one after another. onCreate must call initLayout first, because it sets the
 * content view that every later findViewById relies on. Listeners on the app bar and scroll view
 * record the app bar offset and scroll position into fields. The touch listener reads those fields
 * to let a downward drag re-expand a collapsed app bar while the content sits at its top.
 */
package com.samsung.android.pentastic.settings

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.DeviceUtil
import com.samsung.android.pentastic.common.utils.LargeTextViewer
import com.samsung.android.pentastic.common.utils.makeFullScreenWhenLandscape
import com.samsung.android.pentastic.settings.about.OMSviewer
import com.samsung.android.pentastic.ui.base.NavigationBarResourceHelper

import kotlin.math.abs

class AboutActivity : Activity() {

    private var mAppBarLayout: AppBarLayout? = null
    private var mAppBarBehavior: AppBarLayout.Behavior? = null
    private var mTitleFrameView: View? = null
    private var mCollapsedTitleFrameView: View? = null
    /**
     * Last offset reported by the app bar: 0 when fully expanded, down to -totalScrollRange when
     * fully collapsed.
     */
    private var mCurrentAppBarOffset = 0
    private var mLastScrollY = 0

    private var mTouchStartY = 0f
    private var mInitialOffset = 0
    /**
     * True only for a gesture that began with the content at its top and the app bar at least
     * partly collapsed.
     */
    private var mIsDraggingAppBar = false

    private fun initBasicInfos() {
        findViewById<ImageView>(R.id.app_icon).setImageResource(APP_ICON_ID)
        findViewById<ImageView>(R.id.collapsed_app_icon).setImageResource(APP_ICON_ID)
        findViewById<TextView>(R.id.title).setText(APP_TITLE_ID)
        findViewById<TextView>(R.id.collapsed_title).setText(APP_TITLE_ID)
        findViewById<TextView>(R.id.version).text = getMyPackageVersionName()
        findViewById<TextView>(R.id.osl).setOnClickListener { OMSviewer().showLicenseDialog(this) }
        findViewById<TextView>(R.id.thanks_to).apply {
            if (SHOW_SPECIAL_THANKS_TO) {
                text = getText(SPECIAL_THANKS_TO_STRING_ID)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns an empty string when the version name is null or empty, or when the package lookup
     * fails.
     */
    private fun getMyPackageVersionName(): String = try {
        val myPackageVersionName = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName
        if (myPackageVersionName.isNullOrEmpty()) "" else myPackageVersionName.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e(TAG, "myPackageVersionName : e=$e")
        ""
    }

    private fun startImageAnimation(index: Int, targetImageView: ImageView) {
        // Hides the image first so it stays invisible during its start delay; the property
        // animator then starts on its own.
        targetImageView.alpha = 0f

        targetImageView.animate()
                .alpha(1f)
                .setDuration(ANIMATION_DURATION.toLong())
                .setStartDelay(index * ANIMATION_DELAY_BY_ITEM.toLong())
                .interpolator = AccelerateInterpolator()
    }

    private fun startTextAnimation(index: Int, targetTextView: TextView, delay: Int) {
        // Hidden up front so the text does not show before its delayed animator runs; it then
        // slides 100 px in from the right while fading in.
        targetTextView.alpha = 0f
        val objectAnimator = ObjectAnimator.ofFloat(targetTextView, "translationX", 100f, 0f)
        val alphaAnimator = ObjectAnimator.ofFloat(targetTextView, "alpha", 0f, 1f)
        AnimatorSet().apply {
            playTogether(*arrayOf<Animator>(objectAnimator, alphaAnimator))
            duration = ANIMATION_DURATION.toLong()
            interpolator = AccelerateInterpolator()
            // Rows are staggered by index: for row 2 with the name delay, 2 * 300 + 100 = 700 ms.
            startDelay = index * ANIMATION_DELAY_BY_ITEM.toLong() + delay
            start()
        }
    }

    private fun initLayout() {
        setContentView(R.layout.activity_about)

        mTitleFrameView = findViewById(R.id.title_frame)
        mCollapsedTitleFrameView = findViewById(R.id.collapsed_title_frame)

        mAppBarLayout = findViewById<AppBarLayout?>(R.id.appbar)?.also { v ->
            v.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                mCurrentAppBarOffset = verticalOffset
                // Example: with a range of 400 and an offset of -100, the collapsed title gets
                // alpha 0.25 and the expanded title gets 0.75.
                val offsetAlpha = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
                mCollapsedTitleFrameView?.alpha = offsetAlpha

                // When the bar cannot collapse at all, the expanded title frame is hidden.
                if ((appBarLayout.totalScrollRange == 0) && (verticalOffset == 0))
                    mTitleFrameView?.alpha = 0f
                else
                    mTitleFrameView?.alpha = 1 - offsetAlpha
            })
        }

        val scrollView: NestedScrollView = findViewById(R.id.about_scroll_view)
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            mLastScrollY = scrollY
        })

        mAppBarLayout?.post {
            // The behavior is read in a posted runnable, after layout. Until then it stays null
            // and drags leave the offset unchanged.
            mAppBarBehavior = ((mAppBarLayout?.layoutParams) as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
        }

        // Pulls the collapsed app bar down while the content is scrolled to the top
        scrollView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mTouchStartY = event.rawY
                    mInitialOffset = mCurrentAppBarOffset
                    // Dragging starts only if the content is scrolled to its top and the bar is
                    // not fully expanded.
                    mIsDraggingAppBar = (mLastScrollY == 0) && (mInitialOffset < 0)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (mIsDraggingAppBar) {
                        val deltaY = event.rawY - mTouchStartY
                        if (deltaY <= 0) {
                            // Upward or zero movement is passed on, so the scroll view handles it
                            // normally.
                            return@setOnTouchListener false
                        }

                        val target = mInitialOffset + deltaY.toInt()
                        val scrollRange = mAppBarLayout?.run { totalScrollRange } ?: 0
                        // Example: an initial offset of -300 plus a 120 px drag gives -180. A 500
                        // px drag gives 200, which is clamped to 0, fully expanded.
                        val newOffset = target.coerceIn(-scrollRange, 0)
                        mAppBarBehavior?.topAndBottomOffset = newOffset
                        mAppBarLayout?.requestLayout()
                        // Consuming the event stops the scroll view from also handling this drag.
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }

        findViewById<View>(R.id.terms).apply {
            // The terms entry is shown only when DeviceUtil reports Korean use; its raw text is
            // read as UTF-8.
            if (DeviceUtil(this@AboutActivity).isKoreanUse()) {
                visibility = View.VISIBLE
                setOnClickListener { LargeTextViewer().show(this@AboutActivity, R.raw.terms_20210108_v1, "utf-8") }
            } else {
                visibility = View.GONE
            }
        }

        setBottomPadding()
    }

    private fun setBottomPadding() {
        // Bottom padding equal to the navigation bar size lets the end of the content scroll clear
        // of the navigation bar.
        findViewById<View>(R.id.about_scroll_view).setPaddingRelative(0, 0, 0,
                NavigationBarResourceHelper.getNavigationBarSize(applicationContext))
    }

    private fun initDevMembersLayout() {
        val devMemberFrameView = findViewById<ViewGroup>(R.id.dev_members_frame)
        // Each DEV_PROFILES row holds an image, a name string and a comment string, read at
        // indexes 0, 1 and 2.
        DEV_PROFILES.indices.forEach {
            val membersView = layoutInflater.inflate(R.layout.layout_about_item, devMemberFrameView, false)

            val devImageView: ImageView = membersView.findViewById(R.id.dev_image)
            devImageView.setImageResource(DEV_PROFILES[it][0])
            devImageView.clipToOutline = true

            val devNameView: TextView = membersView.findViewById(R.id.dev_name)
            devNameView.setText(DEV_PROFILES[it][1])

            val devCommentView: TextView = membersView.findViewById(R.id.dev_comment)
            devCommentView.setText(DEV_PROFILES[it][2])

            devMemberFrameView.addView(membersView)

            startTextAnimation(it, devNameView, NAME_VIEW_DELAY)
            startTextAnimation(it, devCommentView, COMMENT_VIEW_DELAY)
            // Within a row the image starts first, then the name 100 ms later, then the comment
            // 100 ms after that.
            startImageAnimation(it, devImageView)
        }
        // Removing and re-adding the thanks view moves it after the member rows just added.
        findViewById<TextView>(R.id.thanks_to).also {thanksToView ->
            devMemberFrameView.removeView(thanksToView)
            devMemberFrameView.addView(thanksToView)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeFullScreenWhenLandscape()
        initLayout()
        // initBasicInfos sets the thanks view's text and visibility before initDevMembersLayout
        // moves it.
        initBasicInfos()
        initDevMembersLayout()
    }

    companion object {
        private const val TAG = "AboutActivity"
        const val SHOW_SPECIAL_THANKS_TO = false
        const val APP_ICON_ID = R.drawable.pentastic
        const val APP_TITLE_ID = R.string.app_name
        const val SPECIAL_THANKS_TO_STRING_ID = 0
        /**
         * Durations and delays in milliseconds.
         */
        const val ANIMATION_DURATION = 300
        const val ANIMATION_DELAY_BY_ITEM = 300
        const val NAME_VIEW_DELAY = 100
        const val COMMENT_VIEW_DELAY = 200

        val DEV_PROFILES = arrayOf(
                intArrayOf(R.drawable.about_hy, R.string.about_name_hy, R.string.about_comment_hy),
                intArrayOf(R.drawable.about_ey, R.string.about_name_ey, R.string.about_comment_ey),
                intArrayOf(R.drawable.about_hs, R.string.about_name_hs, R.string.about_comment_hs),
                intArrayOf(R.drawable.about_jh, R.string.about_name_jh, R.string.about_comment_jh),
                intArrayOf(R.drawable.about_gt, R.string.about_name_gt, R.string.about_comment_gt),
                intArrayOf(R.drawable.about_hd, R.string.about_name_hd, R.string.about_comment_hd),
                intArrayOf(R.drawable.about_jy, R.string.about_name_jy, R.string.about_comment_jy)
        )
    }
}
