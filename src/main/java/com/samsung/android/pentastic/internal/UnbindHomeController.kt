/*
 * Yields, then clears the home controller component before unbinding the plugin service.
 */
package com.samsung.android.pentastic.internal

import com.samsung.android.pentastic.ui.base.PluginServiceManager
import kotlinx.coroutines.yield

suspend fun unbindHomeController(manager: PluginServiceManager) {
    yield()
    manager.setHomeControllerComponent(null)
    manager.unbind()
}
