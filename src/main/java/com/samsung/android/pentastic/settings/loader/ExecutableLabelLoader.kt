/*
 * Resolves a shortcut label through the executable info that the system service registered as
 * "execute" returns for executableId, reading the label text from the component's package.
 */
package com.samsung.android.pentastic.settings.loader

import android.content.ComponentName
import android.content.Context
import com.samsung.android.app.SemExecutableManager
import com.samsung.android.pentastic.common.Log

class ExecutableLabelLoader(private val context: Context, private val cn: ComponentName, private val executableId: String): ShortcutLabelLoader {
    private val TAG = "ExecutableLabelLoader"

    override fun load(): String {
        if (cn.packageName.isNullOrEmpty() || cn.className.isNullOrEmpty()) {
            Log.e(TAG, "load : Fail to get ItemResource : $cn")
            return ""
        }

        // The cast is nullable, so a missing service is logged and yields an empty label.
        val executeManager = context.getSystemService("execute") as SemExecutableManager?
        if (executeManager == null) {
            Log.e(TAG, "load : Fail to get ExecuteManager : $cn")
            return ""
        }

        val executable = executeManager.getExecutableInfo(executableId)
        if (executable == null) {
            Log.e(TAG, "load : Fail to get ExecutableInfo : $cn")
            return ""
        }

        val pm = context.packageManager
        // getApplicationInfo throws NameNotFoundException if the package is absent; it is not
        // caught here, so it reaches the caller.
        val str = pm.getText(cn.packageName, executable.labelId, pm.getApplicationInfo(cn.packageName, 0)).toString()
        if (str.isEmpty()) {
            return ""
        }
        return str
    }

}
