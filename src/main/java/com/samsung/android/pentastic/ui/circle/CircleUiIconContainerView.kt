/*
 * Shows a ring of shortcut icons around a floating center icon, and turns hover and touch input
 * into highlights, ring rotation, snapping and shortcut launches. Construction runs init, which
 * builds one CircleUiIcon per shortcut and the scroll limit, and then initView, which adds the
 * floating icon. A single main degree is changed by drags or by the snap animator through
 * setAnimationMainDegree, and calculateDegreeChanges passes it to every icon. The open, close and
 * snap animations and launches all share mIsInputEventBlocked, and while it is set, hover and
 * touch events go straight to the superclass.
 */
package com.samsung.android.pentastic.ui.circle

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.PointF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.ui.base.IAnimatableObject
import com.samsung.android.pentastic.ui.base.UiCommonData
import com.samsung.android.pentastic.ui.base.interpolator.BasicInterpolator
import com.samsung.android.pentastic.ui.base.interpolator.SineInOut33

/**
 * Construction throws if the common data has no package context.
 */
class CircleUiIconContainerView(private val mCommonData: UiCommonData, private val mConfigs: CircleUiConfigs) : FrameLayout(mCommonData.packageContext!!), IAnimatableObject {

    /**
     * Holds one icon per shortcut, in shortcut order, so an index here is also the index passed to
     * launchShortcut.
     */
    lateinit private var mIconList: Array<CircleUiIcon>
    private var mIsInputEventBlocked: Boolean = false
    private var mMainDegree: Float = 0f
    private var mMainDegreeAnimator: ObjectAnimator? = null
    /**
     * Upper clamp for mMainDegree during drags; the lower clamp is 0.
     */
    private var mMainDegreeLimit: Float = 0f
    /**
     * Used together with mDownPos on ACTION_UP to decide whether the gesture was a tap.
     */
    private var mTouchDownTime: Long = 0
    private val mPrevMovePos: PointF = PointF()
    private val mDownPos: PointF = PointF()
    /**
     * Holds -1 when no icon is highlighted.
     */
    private var mOldFocusedItemIndex: Int = -1
    private var mFloatingIconAnimatorSet: AnimatorSet = AnimatorSet()
    lateinit private var mFloatingIconView: ImageView

    /**
     * Returns the first index whose icon contains the point, so where icons overlap the lower
     * index wins, and -1 when none does.
     */
    private fun getFocusedIdx(x: Float, y: Float): Int {
        var i = 0
        while (i < mIconList.size) {
            if (mIconList[i].contains(x, y))
                return i
            i++
        }
        return -1
    }

    private fun init() {
        mCommonData.updateShortcut()
        // updateShortcut runs first so the list matches the current shortcuts; throws if shortcuts
        // is still null.
        mIconList = (0 until mCommonData.shortcuts!!.size)
                .map { CircleUiIcon(mCommonData, mConfigs, it).apply { setParentView(this@CircleUiIconContainerView) } }
                .toTypedArray()
        calculateDegreeChanges()
        // Scrolling is only possible past the first five icons, one step per icon.
        mMainDegreeLimit = (mIconList.size - 5) * CircleUiConfigs.ITEM_DEGREE
        // With fewer than five icons the product is negative, for example 4 icons give -1 step, so
        // it is clamped to 0 and the ring cannot scroll.
        if (mMainDegreeLimit < 0f) {
            mMainDegreeLimit = 0f
        }
    }

    private fun initView() {
        val params = FrameLayout.LayoutParams(mConfigs.floatingIconSize.toInt(), mConfigs.floatingIconSize.toInt())
        mFloatingIconView = ImageView(mCommonData.packageContext)
        mFloatingIconView.setImageResource(R.drawable.ic_spen_theme_ic_aircommand_circle_floating)
        mFloatingIconView.setLayoutParams(params)
        mFloatingIconView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // Centers the view on iconContainerCenter, for example center x 300 and size 80 give x
        // 260.
        mFloatingIconView.setX(mConfigs.iconContainerCenter.x - mConfigs.floatingIconSize / 2f)
        mFloatingIconView.setY(mConfigs.iconContainerCenter.y - mConfigs.floatingIconSize / 2f)
        mFloatingIconView.setPivotX(mConfigs.floatingIconSize / 2f)
        mFloatingIconView.setPivotY(mConfigs.floatingIconSize / 2f)
        // Starts in the same hidden state that the hide animation ends in, alpha 0 at 0.8 scale.
        mFloatingIconView.setAlpha(0f)
        mFloatingIconView.setScaleX(0.8f)
        mFloatingIconView.setScaleY(0.8f)
        mFloatingIconView.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                mCommonData.mainController.requestHide(false)
            }
        })
        mFloatingIconView.setPadding(mConfigs.iconPadding.toInt(), mConfigs.iconPadding.toInt(), mConfigs.iconPadding.toInt(), mConfigs.iconPadding.toInt())
        mFloatingIconView.background = mConfigs.generateBackgroundShadow(params.width.toFloat())
        addView(mFloatingIconView)
    }

    private fun launchApp(idx: Int) {
        // Input stays blocked after a successful launch and is released here only when
        // launchShortcut returns false.
        mIsInputEventBlocked = true
        if (!mCommonData.launchShortcut(idx)) mIsInputEventBlocked = false
    }

    private fun startFloatingIconAnimation(startDelay: Int, toScale: Float, toAlpha: Float) {
        // Stops any running fade; the new animators start from the view's current alpha and scale,
        // so an interrupted show or hide continues from where it stopped.
        mFloatingIconAnimatorSet.pause()
        mFloatingIconAnimatorSet.cancel()
        // A new set each time, as playTogether adds to the animators a set already has.
        mFloatingIconAnimatorSet = AnimatorSet()
        mFloatingIconAnimatorSet.duration = CircleUiConfigs.ANIMATION_FLOATING_ICON_DURATION.toLong()
        mFloatingIconAnimatorSet.startDelay = startDelay.toLong()
        mFloatingIconAnimatorSet.interpolator = SineInOut33()
        mFloatingIconAnimatorSet.playTogether(*arrayOf<Animator>(
                ObjectAnimator.ofFloat(mFloatingIconView, View.ALPHA,  *floatArrayOf(mFloatingIconView.alpha, toAlpha)),
                ObjectAnimator.ofFloat(mFloatingIconView, View.SCALE_X,  *floatArrayOf(mFloatingIconView.scaleX, toScale)),
                ObjectAnimator.ofFloat(mFloatingIconView, View.SCALE_Y,  *floatArrayOf(mFloatingIconView.scaleY, toScale))
        ))
        mFloatingIconAnimatorSet.start()
    }

    private fun startHideFloatingIconAnimation(startDelay: Int) {
        startFloatingIconAnimation(startDelay, 0.8f, 0.0f)
    }

    private fun startHoverAnimation(curFocusedIdx: Int) {
        // Acts only on a change of focus, for example moving from icon 2 to icon 4 turns hover off
        // on 2 and on for 4.
        if (mOldFocusedItemIndex == curFocusedIdx) {
            return
        }
        if (curFocusedIdx == -1) {
            mIconList[mOldFocusedItemIndex].startHoverAnimation(false)
        } else {
            if (mOldFocusedItemIndex != -1) {
                mIconList[mOldFocusedItemIndex].startHoverAnimation(false)
            }
            mIconList[curFocusedIdx].startHoverAnimation(true)
        }
        mOldFocusedItemIndex = curFocusedIdx
    }

    // Snaps the main degree to the nearest icon step.
    private fun startMainDegreeAnimationIfNeeded() {
        // The touch handler keeps mMainDegree at 0 or more, so this remainder is not negative; at
        // or past the threshold it rounds up to the next step, otherwise down.
        val modDegree: Float = mMainDegree % CircleUiConfigs.ITEM_DEGREE
        var toGo: Float = -modDegree
        if (modDegree >= 25.7145f) {
            toGo = CircleUiConfigs.ITEM_DEGREE - modDegree
        }
        stopMainDegreeAnimation()
        // The property name resolves to setAnimationMainDegree, so renaming that setter breaks the
        // snap.
        mMainDegreeAnimator = ObjectAnimator.ofFloat(this, "animationMainDegree", mMainDegree, mMainDegree + toGo)
        if (mMainDegreeAnimator != null) {
            mMainDegreeAnimator!!.duration = 200
            mMainDegreeAnimator!!.setInterpolator(BasicInterpolator())
            mMainDegreeAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                    // Drags are ignored while snapping, so a new gesture cannot fight the
                    // animator.
                    mIsInputEventBlocked = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    mIsInputEventBlocked = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancel from stopMainDegreeAnimation also releases input, and a new snap
                    // blocks it again at its start.
                    mIsInputEventBlocked = false
                }
            })
            mMainDegreeAnimator!!.start()
        }
    }

    private fun startShowFloatingIconAnimation(startDelay: Int) {
        // Resets to the hidden state before animating, so a show always fades in from alpha 0 and
        // 0.8 scale, with the pivot taken from the laid-out size.
        mFloatingIconView.alpha = 0.0f
        mFloatingIconView.scaleX = 0.8f
        mFloatingIconView.scaleY = 0.8f
        mFloatingIconView.pivotX = mFloatingIconView.width / 2f
        mFloatingIconView.pivotY = mFloatingIconView.height / 2f
        startFloatingIconAnimation(startDelay, 1.0f, 1.0f)
    }

    private fun stopMainDegreeAnimation() {
        mMainDegreeAnimator?.pause()
        mMainDegreeAnimator?.cancel()
    }

    fun calculateDegreeChanges() {
        for (circleUiIcon: CircleUiIcon in mIconList) {
            circleUiIcon.calculateDegreeChanges(mMainDegree)
        }
    }

    /**
     * Blocked hover events do not change the highlight; a hover exit clears it by passing -1.
     */
    override fun onHoverEvent(ev: MotionEvent): Boolean {
        if (mIsInputEventBlocked) {
            return super.onHoverEvent(ev)
        }
        var pointedIdx: Int
        if (ev.action != MotionEvent.ACTION_HOVER_EXIT) {
            pointedIdx = getFocusedIdx(ev.x, ev.y)
        } else {
            pointedIdx = -1
        }
        startHoverAnimation(pointedIdx)
        return super.onHoverEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (mIsInputEventBlocked) {
            return super.onTouchEvent(ev)
        }
        // Down records both the start point and the last move point, so the first move measures
        // from the down position.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mDownPos.x = ev.x
            mPrevMovePos.x = mDownPos.x
            mDownPos.y = ev.y
            mPrevMovePos.y = mDownPos.y
            mTouchDownTime = System.currentTimeMillis()
        } else if (ev.action == MotionEvent.ACTION_UP) {
            // Straight-line distance, for example down at (10,10) and up at (13,14) gives 5.
            val distanceBtwUpAndDown: Float = Math.sqrt(Math.pow((mDownPos.x - ev.x).toDouble(), 2.0) + Math.pow((mDownPos.y - ev.y).toDouble(), 2.0)).toFloat()
            if (distanceBtwUpAndDown < mConfigs.clickDetectionAreaDistance && System.currentTimeMillis() - mTouchDownTime < CircleUiConfigs.CLICK_DETECTION_TIME_LIMIT) {
                // Tests the down position, not the up position, to pick the icon.
                launchApp(getFocusedIdx(mDownPos.x, mDownPos.y))
            } else {
                startMainDegreeAnimationIfNeeded()
            }
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            var deltaDegree = 0f
            val x = ev.x
            val y = ev.y
            // Each axis adds a quarter of its pixel movement, with the sign set by the side of the
            // center the pointer is on, so circling the center keeps one sign. For example, left
            // of and above the center, moving down 8 px gives -2.
            if (mConfigs.iconContainerCenter.x > x) {
                deltaDegree = 0f + (mPrevMovePos.y - y) / 4f
            } else {
                deltaDegree = 0f + (y - mPrevMovePos.y) / 4f
            }
            if (mConfigs.iconContainerCenter.y > y) {
                deltaDegree += (x - mPrevMovePos.x) / 4f
            } else {
                deltaDegree += (mPrevMovePos.x - x) / 4f
            }
            // Flips the direction when the container is docked to the left.
            if (mCommonData.uiContainer!!.gravity == Gravity.LEFT) {
                deltaDegree *= -1f
            }
            mMainDegree += deltaDegree
            if (mMainDegree < 0f) {
                mMainDegree = 0.0f
            } else if (mMainDegree > mMainDegreeLimit) {
                mMainDegree = mMainDegreeLimit
            }
            // The previous point is updated on every move, so each delta counts only the step
            // since the last event.
            mPrevMovePos.x = x
            mPrevMovePos.y = y
            calculateDegreeChanges()
            invalidate()
        }
        // Consumes every unblocked event so the view keeps getting the rest of the gesture.
        return true
    }

    override fun openAnimationFinished() {
        mIsInputEventBlocked = false
    }

    override fun openAnimationStarted() {
        mIsInputEventBlocked = true
    }

    public fun setAnimationMainDegree(degree: Float) {
        mMainDegree = degree
        calculateDegreeChanges()
        invalidate()
    }

    /**
     * Only icon 0 gets the finish listener, so it is attached once; input stays blocked because
     * this path does not release it.
     */
    public override fun startCloseAnimation(startDelay: Int, finishListener: Animator.AnimatorListener?) {
        mIsInputEventBlocked = true
        for (i in mIconList.indices) {
            if (i == 0) {
                mIconList[i].startCloseAnimation(startDelay, finishListener)
            } else {
                mIconList[i].startCloseAnimation(startDelay, null)
            }
        }
        startHideFloatingIconAnimation(startDelay)
    }

    public override fun startOpenAnimation(startDelay: Int, startListener: Animator.AnimatorListener?) {
        startShowFloatingIconAnimation(startDelay)
        // Visible icons open 30 ms apart; for example, the third visible icon with startDelay 0
        // starts at 60 plus ANIMATION_ICON_START_DELAY.
        val initialDelay: Int = startDelay + CircleUiConfigs.ANIMATION_ICON_START_DELAY
        var lastVisibleIdx = -1
        for (i in mIconList.indices) {
            if (mIconList[i].alpha > 0) {
                lastVisibleIdx = i
            }
        }
        var icnCnt = 0
        for (i in mIconList.indices) {
            // Icons with alpha 0 are skipped and take no delay slot, and the start listener goes
            // to the last visible one.
            if (mIconList[i].alpha > 0) {
                var newDelay = icnCnt * 30 + initialDelay
                if (i == lastVisibleIdx) {
                    mIconList[i].startOpenAnimation(newDelay, startListener)
                } else {
                    mIconList[i].startOpenAnimation(newDelay, null)
                }
                icnCnt++
            }
        }
    }

    init {
        // Lets the FrameLayout run its own draw pass; init must come before initView and before
        // any input, since mIconList is lateinit.
        setWillNotDraw(false)
        init()
        initView()
    }
}
