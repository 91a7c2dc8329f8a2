// Stand-in for the vendor methods WindowManager.LayoutParams.semAddPrivateFlags / semAddExtensionFlags /
// semClearExtensionFlags of the device framework, as extension functions in the callers' package.
// Private flags go to the platform's LayoutParams.privateFlags; the vendor's extension flags have no
// field off the device, so they are kept per LayoutParams here.
package com.samsung.android.pentastic.ui.window

import android.view.WindowManager
import java.util.WeakHashMap

private val extensionFlags = WeakHashMap<WindowManager.LayoutParams, Int>()

fun WindowManager.LayoutParams.semAddPrivateFlags(flags: Int) {
    privateFlags = privateFlags or flags
}

fun WindowManager.LayoutParams.semAddExtensionFlags(flags: Int) {
    extensionFlags[this] = (extensionFlags[this] ?: 0) or flags
}

fun WindowManager.LayoutParams.semClearExtensionFlags(flags: Int) {
    extensionFlags[this] = (extensionFlags[this] ?: 0) and flags.inv()
}
