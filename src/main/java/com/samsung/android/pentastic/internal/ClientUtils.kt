package com.samsung.android.pentastic.internal

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs the diagnostics and analytics tasks one after another on a background thread; at most
 * queueSize tasks wait.
 */
class ClientUtils(queueSize: Int) {

    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(queueSize)) {
        Thread(it, "ClientUtils").apply { isDaemon = true }
    }

    companion object {
        private val shared by lazy { ClientUtils(Int.MAX_VALUE) }

        @JvmStatic
        fun getInstance(): ClientUtils = shared

        // onFinish runs only if run() returns normally.
        @JvmStatic
        fun execute(task: FinishableTask) {
            shared.executor.execute {
                task.run()
                task.onFinish()
            }
        }
    }
}
