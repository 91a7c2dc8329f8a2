/*
 * Shared contract for loaders that produce a shortcut's display label.
 */
package com.samsung.android.pentastic.settings.loader

import android.content.pm.PackageManager

interface ShortcutLabelLoader {
    @Throws(PackageManager.NameNotFoundException::class)
    fun load(): String
}
