package com.samsung.android.pentastic.internal

import com.samsung.android.pentastic.ui.base.PluginServiceManager

suspend fun unbindHomeController(manager: PluginServiceManager) {
    // Yields first; the home component is cleared before unbinding.
    yieldCoroutine()
    manager.setHomeControllerComponent(null)
    manager.unbind()
}
