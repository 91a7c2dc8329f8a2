/*
 * Resolves a shortcut label from the manifest entry of an activity, service or provider chosen by
 * a one-letter type code. It returns an empty string when the name is blank or the code is
 * unknown.
 */
package com.samsung.android.pentastic.settings.loader

import android.content.ComponentName
import android.content.Context
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import com.samsung.android.pentastic.common.Log

class NonExecutableLabelLoader(private val context: Context, private val cn: ComponentName, private val componentType: String): ShortcutLabelLoader {
    private val TAG = "NonExecutableLabelLoader"

    /**
     * A, S and P select the activity, service and provider lookups, and any other code gives null;
     * each lookup throws NameNotFoundException when the component is absent.
     */
    private fun getComponentInfo(pm: PackageManager, type: String, componentName: ComponentName): ComponentInfo? {
        when (type) {
            "A" -> {
                return pm.getActivityInfo(componentName, 0)
            }
            "S" -> {
                return pm.getServiceInfo(componentName, 0)
            }
            "P" -> {
                return pm.getProviderInfo(componentName, 0)
            }
            else -> return null
        }
    }

    /**
     * A missing component reaches the caller as NameNotFoundException rather than as an empty
     * string.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun load(): String {
        if (cn.packageName.isNullOrEmpty() || cn.className.isNullOrEmpty()) {
            Log.e(TAG, "load : Fail to get ComponentName : $cn")
            return ""
        }

        val pm = context.packageManager

        val info = getComponentInfo(pm, componentType, cn)
        if (info == null) {
            return ""
        }

        val str = info.loadLabel(pm).toString()
        if (str.isEmpty()) {
            return ""
        }
        return str
    }

}
