package com.samsung.android.pentastic.ui.line

import android.animation.Animator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData

/**
 * Container for shortcut icons in line ui
 * Responsible for draw, animate and update icons
 */
class LineUiIconContainer(private val mCommonData: UiCommonData,
                          private val mConfigs: LineUiConfigs,
                          private val mMainView: LineUiMainView) : IAnimatableObject {

    /** Shortcut Icon list for control of each icon */
    private lateinit var mIconList: Array<LineUiIcon>
    /** Old focused item index */
    private var mOldFocusedItemIndex = -1
    /** Paint object for draw settings */
    private val mPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    init {
        initIcons()
    }

    /** Init shortcut icons */
    private fun initIcons() {
        // updateShortcut runs first so shortcuts is filled before it is read; the icon count is
        // fixed here and does not follow later shortcut changes.
        mCommonData.updateShortcut()
        val count = mCommonData.shortcuts!!.size
        mIconList = Array(count) { i ->
            LineUiIcon(mCommonData, mConfigs, mMainView, i)
        }
    }

    /** Draw */
    fun draw(canvas: Canvas?, mainAlpha: Int) {
        // A null canvas draws nothing.
        mIconList.forEach {
            canvas?.let { it1 -> it.draw(it1, mainAlpha) }
        }
    }

    /**
     * Get index of focused shortcut icons
     *
     * @param x x-axis of screen
     * @param y y-axis of screen
     * @return
     */
    fun getFocusedIdx(x: Float, y: Float): Int {
        // Returns the first icon that contains the point, or -1 when none does.
        mIconList.forEachIndexed { i, item ->
            if (item.contains(x, y)) {
                return i
            }
        }
        return -1
    }

    /**
     * Get icon position
     *
     * @param idx
     * @return
     */
    fun getIconPosition(idx: Int): PointF? {
        // An index outside the list, including -1, gives null instead of throwing.
        if (idx < 0 || idx >= mIconList.size) {
            return null
        }

        val icon = mIconList[idx]
        return icon.position
    }

    /**
     * Launch shortcut and app
     *
     * @param idx
     * @return false when no shortcut was launched
     */
    fun launchApp(idx: Int): Boolean {
        return mCommonData.launchShortcut(idx)
    }

    override fun openAnimationStarted() {

    }

    override fun openAnimationFinished() {

    }

    /**
     * Start close animation
     *
     * @param startDelay
     * @param finishListener
     */
    override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        // Every icon gets the same listener, so it can receive one callback per icon.
        mIconList.forEach {
            it.startCloseAnimation(startDelay, finishListener)
        }
    }

    /**
     * Start hover animation
     *
     * @param curFocusedIdx
     */
    fun startHoverAnimation(curFocusedIdx: Int) {
        // Repeated hover moves over the same icon do not restart its animation.
        if (mOldFocusedItemIndex == curFocusedIdx) {
            return
        }

        // -1 clears focus. Because of the early return, the old index is a real icon here.
        if (curFocusedIdx == -1) {
            mIconList[mOldFocusedItemIndex].startHoverAnimation(false)
        } else {
            // When focus moves between icons, the old icon is released before the new one is
            // raised.
            if (mOldFocusedItemIndex != -1) {
                mIconList[mOldFocusedItemIndex].startHoverAnimation(false)
            }
            mIconList[curFocusedIdx].startHoverAnimation(true)
        }
        mOldFocusedItemIndex = curFocusedIdx
    }

    /**
     * Start open animation
     *
     * @param startDelay
     * @param startListener
     * @see [Animator.AnimatorListener]
     */
    override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        mIconList.forEach {
            it.startOpenAnimation(startDelay, startListener)
        }
    }
}
