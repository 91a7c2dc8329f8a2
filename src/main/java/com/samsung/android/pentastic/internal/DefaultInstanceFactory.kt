package com.samsung.android.pentastic.internal

import kotlin.jvm.internal.Lambda

/**
 * Each invoke returns a new ConsoleLogger; nothing is cached here.
 */
class DefaultInstanceFactory(arity: Int) : Lambda<ConsoleLogger>(arity), () -> ConsoleLogger {

    override fun invoke(): ConsoleLogger {
        // Reads the shared lazy holder before creating a fresh instance.
        @Suppress("UNUSED_VARIABLE")
        val lazyInstance = LazyDefaults.lazyInstance
        return ConsoleLogger()
    }
}
