/*
 * Builds and animates a ring of shortcut icons, with one slot per index up to
 * MohicanUiConfigs.TOTAL_ICON_COUNT. For each non-null shortcut, two stacked ImageViews (a normal
 * one and a hover one) are placed at the configured position. They are kept in two parallel arrays
 * indexed like the shortcuts. Both views start fully transparent: startOpenAnimation fades in only
 * the normal views with a per-index stagger, setHover swaps a single slot to its hover view, and
 * startCloseAnimation fades both sets out in reverse index order. The arrays are filled in init,
 * and every other method reads their slots through !!.
 */
package com.samsung.android.pentastic.ui.mohican

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.sdk.aircommand.home.IShortcut

class MohicanUiIconView(
    private val mCommonData: UiCommonData,
    private val mConfigs: MohicanUiConfigs
) : FrameLayout(mCommonData.packageContext!!), IAnimatableObject {

    /**
     * Parallel arrays indexed by shortcut slot: slot i holds the views for shortcut i and stays
     * null when that shortcut is null.
     */
    private val mLegacyViewList = arrayOfNulls<View>(MohicanUiConfigs.TOTAL_ICON_COUNT)
    private val mHoverViewList = arrayOfNulls<View>(MohicanUiConfigs.TOTAL_ICON_COUNT)

    init {
        initViews()
    }

    private fun addShortcutView(shortcut: IShortcut, idx: Int) {
        // Used to center each icon on its configured point: with a position x of 100 and an
        // iconSize of 40, the view's left edge goes to 80.
        val iconSizeHalf = mConfigs.iconSize / 2.0f
        val resId = UiCommonData.getLegacyIconResId(shortcut.componentName, false)
        // The second argument selects the hover variant of the same component's resource.
        val hoverResId = UiCommonData.getLegacyIconResId(shortcut.componentName, true)

        val iconLegacy = ImageView(mCommonData.packageContext).apply {
            clipToOutline = true
            layoutParams = ViewGroup.LayoutParams(
                mConfigs.iconSize.toInt(),
                mConfigs.iconSize.toInt()
            )
            x = mConfigs.iconPositionList[idx]!!.x - iconSizeHalf
            y = mConfigs.iconPositionList[idx]!!.y - iconSizeHalf
            // Starts hidden and becomes visible only through startOpenAnimation.
            alpha = 0.0f
        }

        val iconHover = ImageView(mCommonData.packageContext).apply {
            clipToOutline = true
            layoutParams = ViewGroup.LayoutParams(
                mConfigs.iconSize.toInt(),
                mConfigs.iconSize.toInt()
            )
            x = mConfigs.iconPositionList[idx]!!.x - iconSizeHalf
            y = mConfigs.iconPositionList[idx]!!.y - iconSizeHalf
            alpha = 0.0f
        }
        // Without both legacy resources, fall back to the app's own icon cropped to a circle
        if (resId == UiCommonData.NOT_FOUND_RES_ID || hoverResId == UiCommonData.NOT_FOUND_RES_ID) {
            val icon = ImageUtils.createCircleBitmap(
                mCommonData.packageContext, ImageUtils.drawableToBitmap(shortcut.appIconDrawable)
            )
            iconLegacy.setImageBitmap(icon)
            iconHover.setImageBitmap(icon)
        } else {
            iconLegacy.setImageResource(resId)
            iconHover.setImageResource(hoverResId)
        }

        // The hover view is added after the normal one, so when both are visible it draws on top.
        addView(iconLegacy)
        mLegacyViewList[idx] = iconLegacy
        addView(iconHover)
        mHoverViewList[idx] = iconHover
    }

    private fun initViews() {
        for (i in 0 until MohicanUiConfigs.TOTAL_ICON_COUNT) {
            val shortcut: IShortcut? = mConfigs.shortcuts[i]
            if (shortcut != null) {
                addShortcutView(shortcut, i)
            }
        }
    }

    override fun openAnimationFinished() {

    }

    override fun openAnimationStarted() {

    }

    /**
     * Shows the hover view only at hoverIdx and the normal view everywhere else; an index outside
     * 0 until TOTAL_ICON_COUNT leaves every slot showing its normal view.
     */
    fun setHover(hoverIdx: Int) {
        for (i in 0 until MohicanUiConfigs.TOTAL_ICON_COUNT) {
            if (i == hoverIdx) {
                mLegacyViewList[i]!!.visibility = GONE
                mHoverViewList[i]!!.visibility = VISIBLE
                // Hover views are left at alpha 0 both at creation and by startOpenAnimation, so
                // the alpha must be raised here for the hover image to appear.
                mHoverViewList[i]!!.alpha = 1.0f
            } else {
                mLegacyViewList[i]!!.visibility = VISIBLE
                mHoverViewList[i]!!.visibility = GONE
            }
        }
    }

    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        val animator = AnimatorSet()
        // Walks from index 5 down to 0, so index 5 waits only startDelay and each lower index
        // waits one more ANIMATION_ICON_CLOSE_DELAY; index 3, for example, waits 2 ×
        // ANIMATION_ICON_CLOSE_DELAY plus startDelay.
        for (i in 5 downTo 0) {
            var tempDelay = MohicanUiConfigs.ANIMATION_ICON_CLOSE_DELAY * (5 - i)
            // Starts from the current alpha, so an icon that is mid-fade or already hidden does
            // not jump back to full opacity.
            val iconLegacyAlpha = ObjectAnimator.ofFloat(
                mLegacyViewList[i], ALPHA,
                mLegacyViewList[i]!!.alpha, 0.0f
            )
            iconLegacyAlpha.duration = MohicanUiConfigs.ANIMATION_ICON_DURATION.toLong()
            iconLegacyAlpha.startDelay = (tempDelay + startDelay).toLong()
            // Each playTogether call adds one child that starts when the set starts, so only the
            // child's own startDelay staggers it.
            animator.playTogether(iconLegacyAlpha)

            val iconHoverAlpha = ObjectAnimator.ofFloat(
                mHoverViewList[i], ALPHA,
                mHoverViewList[i]!!.alpha, 0.0f
            )
            iconHoverAlpha.duration = MohicanUiConfigs.ANIMATION_ICON_DURATION.toLong()
            iconHoverAlpha.startDelay = (tempDelay + startDelay).toLong()
            animator.playTogether(iconHoverAlpha)
        }
        // Attached to the set, the listener's end callback comes only after the last, most delayed
        // child finishes.
        finishListener?.let { animator.addListener(it) }
        animator.start()
    }

    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        val animator = AnimatorSet()
        var tempDelay: Int
        for (i in 0 until MohicanUiConfigs.TOTAL_ICON_COUNT) {
            // Index 0 starts first; index i waits i × ANIMATION_ICON_START_DELAY plus startDelay.
            tempDelay = MohicanUiConfigs.ANIMATION_ICON_START_DELAY * i
            mLegacyViewList[i]!!.alpha = 0f
            val iconLegacyAlpha = ObjectAnimator.ofFloat(
                mLegacyViewList[i], ALPHA,
                0.0f, 1.0f
            )
            iconLegacyAlpha.duration = MohicanUiConfigs.ANIMATION_ICON_DURATION.toLong()
            iconLegacyAlpha.startDelay = (tempDelay + startDelay).toLong()
            animator.playTogether(iconLegacyAlpha)

            // Hover views are only reset to transparent here, not animated; setHover makes them
            // visible later.
            mHoverViewList[i]!!.alpha = 0f
        }
        startListener?.let { animator.addListener(it) }
        animator.start()
    }
}
