/*
 * Contract for objects that run delayed open and close animations, with start and finish
 * callbacks.
 */
package com.samsung.android.pentastic.ui.base

import android.animation.Animator

interface IAnimatableObject {
    fun openAnimationFinished()

    fun openAnimationStarted()

    fun startCloseAnimation(
        startDelay: Int,
        finishListener: Animator.AnimatorListener?,
    )

    fun startOpenAnimation(
        startDelay: Int,
        startListener: Animator.AnimatorListener?,
    )
}
