// Stand-in for the air command host's plugin service (package com.samsung.android.service.aircommand), which the
// app binds to push its choices. It keeps what it is sent: the home controller component, the shared-preference
// values (in a preferences file of its own) and the saved files (in its base folder); clearAll clears them.
package com.samsung.android.service.aircommand.plugin

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.samsung.android.sdk.aircommand.home.IPluginService
import java.io.File
import java.io.FileInputStream

class PluginService : Service() {
    var component: ComponentName? = null
    val preferences: SharedPreferences get() = getSharedPreferences("aircommand_plugin", MODE_PRIVATE)
    val baseDir: File get() = File(filesDir, "aircommand_plugin").apply { mkdirs() }

    private val binder = object : IPluginService.Stub() {
        override fun setHomeControllerComponent(componentName: ComponentName?) {
            component = componentName
        }

        override fun getHomeControllerComponent(): ComponentName? = component

        override fun setSharedPreference(key: String?, value: String?) {
            preferences.edit().putString(key, value).commit()
        }

        override fun saveFile(fileName: String, fd: ParcelFileDescriptor) {
            File(baseDir, fileName).outputStream().use { FileInputStream(fd.fileDescriptor).copyTo(it) }
        }

        override fun clearAll() {
            preferences.edit().clear().commit()
            baseDir.listFiles()?.forEach { it.delete() }
        }

        override fun getSupportedSdkVersion(): Int = 1
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
