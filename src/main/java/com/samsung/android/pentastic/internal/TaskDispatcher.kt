/*
 * Runs one of three jobs on target, picked by mode: timing out a pending cell request, delivering
 * a Lottie task's result to its listeners, or running a finishable task and then its onFinish.
 * target is cast with as, so a target whose type does not fit the mode throws ClassCastException.
 */
package com.samsung.android.pentastic.internal

import android.os.Bundle
import com.samsung.android.gtscell.data.result.GtsItemResult
import com.samsung.android.gtscell.data.result.GtsResult

class TaskDispatcher(
    val target: Any,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            // Times out a pending cell request and reports what was collected so far
            0 -> {
                val request = target as PendingCellRequest
                synchronized(request) {
                    // getAndSet lets only the first caller that sets finished report here; if it
                    // was already true, nothing is added or sent.
                    val alreadyFinished = request.finished.getAndSet(true)
                    if (!alreadyFinished) {
                        request.log.state = ResultStatus.TIMEOUT
                        LoggerHolder.getLogger().log("TIMEOUT !!!")
                        // Every key in the request gets a TIMEOUT error, appended after whatever
                        // results storage already holds.
                        for (key in request.keys) {
                            request.log.storage.add(
                                GtsItemResult.Error(key, ErrorCode.TIMEOUT, "timeout")
                            )
                        }

                        val remoteCallback = request.callback
                        val bundle = Bundle()
                        val status = request.log.state
                        val storage = request.log.storage.toTypedArray()
                        // The reply bundle carries the result, the request's config and its
                        // version under the gts_cell_ keys.
                        bundle.putParcelable("gts_cell_result", GtsResult(status, storage))
                        bundle.putParcelable("gts_cell_config", request.config)
                        bundle.putInt("gts_cell_version", request.version)
                        remoteCallback.sendResult(bundle)
                    }
                }
            }

            // Delivers the task's result to its success or failure listeners
            1 -> {
                val task = target as LottieTask
                // A null result delivers nothing; a null value sends the throwable to the failure
                // listeners.
                task.result?.let { result ->
                    val value = result.value
                    if (value != null) {
                        synchronized(task) {
                            // Listeners are copied first, so one that adds or removes listeners
                            // during onResult cannot disturb this loop.
                            val listeners = ArrayList(task.successListeners)
                            for (listener in listeners) {
                                listener.onResult(value)
                            }
                        }
                    } else {
                        val throwable = result.throwable
                        synchronized(task) {
                            val failureListeners = ArrayList(task.failureListeners)
                            val isEmpty = failureListeners.isEmpty()
                            if (isEmpty) {
                                LottieLog.warn("Lottie encountered an error but no failure listener was added:", throwable)
                            } else {
                                for (listener in failureListeners) {
                                    listener.onResult(throwable)
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                val task = target as FinishableTask
                // onFinish runs only after run returns; if run throws, onFinish is not called.
                task.run()
                task.onFinish()
            }
        }
    }
}
