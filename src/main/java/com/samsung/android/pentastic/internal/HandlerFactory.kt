/*
 * On class load, tries to build a main-thread dispatcher context from an async Handler and
 * discards the result and any failure.
 */
package com.samsung.android.pentastic.internal

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class HandlerFactory {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Failures while creating the main-thread context are ignored.
            runCatching {
                HandlerDispatcherContext(Looper.getMainLooper().createAsyncHandler(), false)
            }.getOrNull()
        }

        @JvmStatic
        fun Looper.createAsyncHandler(): Handler {
            // Reflection targets the static Handler.createAsync(Looper), so invoke gets a null
            // receiver and this looper.
            val createAsyncMethod =
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return createAsyncMethod.invoke(null, this) as Handler
        }
    }
}
