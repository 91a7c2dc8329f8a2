/*
 * Watches one Settings.System key and forwards each change notification to a single listener,
 * passing along the stored context. Nothing is delivered until registerObserver is called, and
 * unregisterObserver detaches it.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings

/**
 * Handler() binds to the Looper of the constructing thread, so this must be created on a thread
 * that has one, and onChange runs on that thread.
 */
class SettingsObserver(val context: Context) : ContentObserver(Handler()) {
    interface Listener {
        fun onSettingChanged(context: Context?)
    }

    private var listener: Listener? = null

    override fun onChange(selfChange: Boolean) {
        if (listener != null) {
            listener!!.onSettingChanged(context)
        }
    }

    fun registerObserver(settingKey: String?, listener: Listener?) {
        // A later call replaces the listener and registers again. notifyForDescendants is false,
        // so only the exact key URI triggers onChange.
        this.listener = listener
        context.contentResolver.registerContentObserver(
            Settings.System.getUriFor(settingKey),
            false, this
        )
    }

    fun unregisterObserver() {
        if (listener != null) {
            context.contentResolver.unregisterContentObserver(this)
            listener = null
        }
    }
}
