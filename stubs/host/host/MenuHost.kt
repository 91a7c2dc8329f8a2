// Stand-in for the air command host app's part that runs the menu (com.samsung.android.service.aircommand): it builds
// the HomeEnvironment over the plugin service's preferences and base folder, lists the launchable activities of the
// package manager as its shortcuts, loads the pushed HomeController class and drives it (initialize, onStart, show at
// a click point, hide on the menu's requestHide with a finish listener, onStop, release).
package host

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.samsung.android.sdk.aircommand.home.HomeController
import com.samsung.android.sdk.aircommand.home.HomeEnvironment
import com.samsung.android.sdk.aircommand.home.IBleSpenManager
import com.samsung.android.sdk.aircommand.home.IFloatingIconManager
import com.samsung.android.sdk.aircommand.home.IShortcut
import com.samsung.android.sdk.aircommand.home.IShortcutManager
import com.samsung.android.service.aircommand.ui.launcher.di.LauncherUiState

class MenuHost(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val baseDirPath: String,
    private val maxCount: Int = 12,
) {
    /** A launchable activity of the package manager. */
    class Shortcut(private val context: Context, private val info: ResolveInfo) : IShortcut {
        override fun getAppIconDrawable(): Drawable =
            context.packageManager.getActivityIcon(ComponentName(info.activityInfo.packageName, info.activityInfo.name))
        override fun getAppName(): String = info.loadLabel(context.packageManager).toString()
        override fun getComponentName(): String = info.activityInfo.name
        override fun getKnoxBadgeDrawable(): Drawable? = null
        override fun getPackageName(): String = info.activityInfo.packageName
    }

    inner class ShortcutManager : IShortcutManager {
        private val listeners = ArrayList<IShortcutManager.ShortcutChangeListener>()
        /** The list the host was given to keep; until then it lists the launchable activities. */
        private var saved: ArrayList<IShortcut>? = null

        private fun launchableActivities(): ArrayList<IShortcut> {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            return context.packageManager.queryIntentActivities(intent, 0)
                .take(maxCount).mapTo(ArrayList()) { Shortcut(context, it) }
        }

        override fun getMaxShortcutCount(): Int = maxCount
        override fun getShortcutCount(): Int = shortcutList.size
        override fun getShortcutList(): ArrayList<IShortcut> = ArrayList(saved ?: launchableActivities())

        override fun launchShortcut(context: Context, shortcut: IShortcut): Boolean {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(ComponentName(shortcut.packageName, shortcut.componentName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }

        override fun launchShortcutSettings(context: Context) {
            context.startActivity(Intent(ACTION_SHORTCUT_SETTINGS).setPackage(Host.AIR_COMMAND_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        override fun registerShortcutChangeListener(listener: IShortcutManager.ShortcutChangeListener) {
            listeners.add(listener)
        }

        override fun unregisterShortcutChangeListener(listener: IShortcutManager.ShortcutChangeListener) {
            listeners.remove(listener)
        }

        override fun saveShortcutList(shortcutList: ArrayList<IShortcut>) {
            saved = ArrayList(shortcutList.take(maxCount))
            listeners.toList().forEach { it.onShortcutChanged() }
        }

        fun listenerCount() = listeners.size
    }

    class FloatingIconManager : IFloatingIconManager {
        /** Where the floating icon is on screen; null while it is not shown. */
        var rect: Rect? = null
        override fun getCapturedFloatingIconBitmap(): Bitmap? = null
        override fun getFloatingIconRectOnScreen(): Rect? = rect
    }

    class BleSpenManager : IBleSpenManager {
        val listeners = ArrayList<IBleSpenManager.IBleSpenStateListener>()
        override fun isBleSpenConnected(): Boolean = false
        override fun registerListener(listener: IBleSpenManager.IBleSpenStateListener) {
            listeners.add(listener)
        }

        override fun unregisterListener(listener: IBleSpenManager.IBleSpenStateListener) {
            listeners.remove(listener)
        }
    }

    val shortcutManager = ShortcutManager()
    val floatingIconManager = FloatingIconManager()
    val bleSpenManager = BleSpenManager()

    val environment: HomeEnvironment = object : HomeEnvironment() {
        override fun getBaseDirPath(): String = this@MenuHost.baseDirPath
        override fun getBleSpenManager(): IBleSpenManager = this@MenuHost.bleSpenManager
        override fun getFloatingIconManager(): IFloatingIconManager = this@MenuHost.floatingIconManager
        override fun getSharedPreferences(): SharedPreferences = this@MenuHost.preferences
        override fun getShortcutManager(): IShortcutManager = this@MenuHost.shortcutManager
        override fun getSupportedSdkVersion(): Int = 1
    }

    lateinit var controller: HomeController
    /** Hides asked for by the menu (true = immediately), and hides that ended in the finish listener. */
    val hideRequests = ArrayList<Boolean>()
    var finished = 0

    private val listener = object : HomeController.HomeEventListener {
        override fun requestDismissAll(withAnimation: Boolean) = hide(!withAnimation)
        override fun requestHide(immediately: Boolean) {
            hideRequests.add(immediately)
            hide(immediately)
        }
    }

    /** Loads the pushed HomeController class through its (HomeEnvironment) constructor and starts it. */
    fun load(className: String): HomeController {
        controller = Class.forName(className).getConstructor(HomeEnvironment::class.java)
            .newInstance(environment) as HomeController
        controller.initialize(context, listener, LauncherUiState())
        controller.onStart()
        return controller
    }

    fun show(x: Int, y: Int, trigger: String? = null): Boolean =
        controller.show(HomeController.ShowParams().apply {
            buttonClickPos = Point(x, y)
            this.trigger = trigger
        })

    fun hide(immediately: Boolean) = controller.hide(immediately, !immediately) { finished++ }

    fun stop() {
        controller.onStop()
        controller.release()
    }

    companion object {
        const val ACTION_SHORTCUT_SETTINGS = "com.samsung.android.service.aircommand.ACTION_SHORTCUT_SETTINGS"
    }
}
