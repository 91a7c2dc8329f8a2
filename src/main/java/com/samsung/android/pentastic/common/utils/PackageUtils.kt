/*
 * Checks whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
