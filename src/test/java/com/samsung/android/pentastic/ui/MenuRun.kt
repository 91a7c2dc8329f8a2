package com.samsung.android.pentastic.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.samsung.android.pentastic.ui.base.PluginServiceManager
import host.Host
import host.MenuHost
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The menu's start for the tests: the host stand-ins, some launchable apps, the settings' push, the host's part. */
object MenuRun {
    const val LINE = "com.samsung.android.pentastic.ui.line.LineUiMainController"
    const val CIRCLE = "com.samsung.android.pentastic.ui.circle.CircleUiMainController"
    const val RETRO = "com.samsung.android.pentastic.ui.mohican.MohicanUiMainController"
    const val ADD = 0xFF43A047.toInt()
    const val SETTINGS = 0xFF546E7A.toInt()
    val COLORS = intArrayOf(Color.RED, Color.BLUE, Color.rgb(0, 150, 0), Color.MAGENTA, Color.rgb(255, 140, 0), Color.CYAN)

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Installs [count] apps with one launchable activity each, labelled "App 0".. with a solid icon. */
    fun installApps(count: Int): List<ComponentName> = (0 until count).map { i ->
        val pkg = "com.example.app$i"
        val cn = ComponentName(pkg, "$pkg.MainActivity")
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = "App $i"
        pm.addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(COLORS[i % COLORS.size]) }
        pm.addActivityIcon(cn, BitmapDrawable(app.resources, icon))
        cn
    }

    /** Pushes the theme (and optionally dim;blur and a background image) the way the settings do. */
    fun push(className: String, dimBlur: String? = null, background: Bitmap? = null) {
        val service = PluginServiceManager(app)
        service.bind()
        idle()
        service.clearAll()
        service.setHomeControllerComponent(ComponentName(app.packageName, className))
        dimBlur?.let { service.setSharedPreference("pentastic_background_setting_values", it) }
        background?.let {
            val file = File(app.cacheDir, "bg.png")
            file.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                service.saveFile("pentastic_background_file", pfd)
            }
        }
        service.unbind()
    }

    /** Installs the hosts and [apps] apps, pushes [className], and has the host's part load and start it. */
    fun start(className: String, apps: Int = 3, max: Int = 12, dimBlur: String? = null, background: Bitmap? = null): MenuHost {
        // A display's vsync every 16 ms: the background's momentum asks for a frame on every frame.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        Host.install()
        installApps(apps)
        push(className, dimBlur, background)
        val host = MenuHost(app, Host.pluginService.preferences, Host.pluginService.baseDir.absolutePath, max)
        host.load(Host.pluginService.component!!.className)
        idle()
        return host
    }

    /** Lets [ms] pass on the main looper, one display frame at a time. */
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        for (t in 0 until ms step 16) looper.idleFor(Duration.ofMillis(16))
    }

    /** The menu's window: the root view the menu added to the window manager. */
    fun window(): ViewGroup? = WindowManagerGlobal.getInstance().windowViews.lastOrNull() as ViewGroup?

    /** Shows the menu at a click point and lets the open animation end. */
    fun show(host: MenuHost, x: Int = 700, y: Int = 900): ViewGroup {
        host.show(x, y)
        idle(1000)
        return window()!!
    }

    fun render(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** The pixels of exactly [color] in the drawn window. */
    fun pixels(view: View, color: Int): List<Point> {
        val bitmap = render(view)
        val found = ArrayList<Point>()
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            if (bitmap.getPixel(x, y) == color) found.add(Point(x, y))
        }
        return found
    }

    /** Centre of the pixels of exactly [color] in the drawn window, or null when fewer than 50 show. */
    fun find(view: View, color: Int): Point? {
        val found = pixels(view, color)
        if (found.size < 50) return null
        return Point(found.sumOf { it.x } / found.size, found.sumOf { it.y } / found.size)
    }

    /** The texts that show in the window. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || view.alpha == 0f -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun event(action: Int, p: Point, down: Long) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
        p.x.toFloat(), p.y.toFloat(), 0).apply { source = InputDevice.SOURCE_STYLUS }

    fun tap(root: View, p: Point) {
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, p, down))
        root.dispatchTouchEvent(event(MotionEvent.ACTION_UP, p, down))
        idle()
    }

    fun hover(root: View, p: Point) {
        root.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_ENTER, p, SystemClock.uptimeMillis()))
        root.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, p, SystemClock.uptimeMillis()))
        idle(500)
    }

    fun save(view: View, name: String) {
        val file = File("target/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { render(view).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
