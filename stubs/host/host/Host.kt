// Plays the device that the app runs on, under Robolectric (the Android host): installs the stand-in air command
// host package with its bindable plugin service, and registers the pen gesture and executable system services.
package host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Bundle
import com.samsung.android.app.ExecutableInfo
import com.samsung.android.app.SemExecutableManager
import com.samsung.android.service.aircommand.plugin.PluginService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowMediaPlayer

object Host {
    const val AIR_COMMAND_PACKAGE = "com.samsung.android.service.aircommand"
    const val AIR_COMMAND_VERSION = 800000000L

    lateinit var pluginService: PluginService
    lateinit var penService: PenGestureService

    fun install(executables: Map<String, ExecutableInfo> = emptyMap()): Host {
        val app: Application = RuntimeEnvironment.getApplication()
        // An installed app is signed: MetadataContainer reads the metadata of a package that shares its signer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo =
            Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = AIR_COMMAND_PACKAGE
            longVersionCode = AIR_COMMAND_VERSION
            applicationInfo = ApplicationInfo().apply { packageName = AIR_COMMAND_PACKAGE }
        })
        pluginService = Robolectric.setupService(PluginService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(AIR_COMMAND_PACKAGE, PluginService::class.java.name), pluginService.onBind(null))
        // Media files play for a second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        penService = PenGestureService()
        registerSystemService(app, "spengestureservice", penService)
        registerSystemService(app, "execute", SemExecutableManager(executables))
        return this
    }

    /** Makes getSystemService(name) of the application and of each activity answer with the given object. */
    private fun registerSystemService(app: Application, name: String, service: Any) {
        shadowOf(app).setSystemService(name, service)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPreCreated(activity: Activity, state: Bundle?) {
                Shadow.extract<ShadowContextImpl>(activity.baseContext).setSystemService(name, service)
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
