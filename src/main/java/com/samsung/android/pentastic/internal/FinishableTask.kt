package com.samsung.android.pentastic.internal

/**
 * A task for [ClientUtils]: run does the work, then onFinish completes it.
 */
interface FinishableTask : Runnable {
    fun onFinish(): Int
}
