// The start: runs the app under Robolectric as a phone does. Robolectric creates PentasticApplication from the
// manifest; the stand-in hosts are installed (Host); the launcher activity that the manifest names is launched
// through its launcher intent. Saves pictures of the screen and of its whole content, and the app's log, under
// target/.
// Run: mvn -q test -Dtest=AppStart#start
// AppStart#menu then plays the air command host: the settings push the stored theme (-Dair_command=1 Line, 2 Circle,
// 3 Retro), the host's part loads it and shows the menu at a click point; saves target/menu.png.
package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        Host.install()
        val activity = launch()
        save(activity.window.decorView, File("target/settings.png"))
        // The whole of the scrolled content too, down to the double-tap row.
        val content = activity.findViewById<ViewGroup>(R.id.root_scroll_view).getChildAt(0)
        save(content, File("target/settings-content.png"))
        saveLog()
    }

    @Test
    fun menu() {
        // A display's vsync every 16 ms: the background's momentum asks for a frame on every frame.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = RuntimeEnvironment.getApplication()
        PreferenceUtils.writeInteger(app, "air_command", System.getProperty("air_command", "1").toInt())
        Host.install()
        launch()
        // The settings push the stored choices half a second after they bind to the host's plugin service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val host = MenuHost(app, Host.pluginService.preferences, Host.pluginService.baseDir.absolutePath)
        host.load(Host.pluginService.component!!.className)
        host.show(500, 900)
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        save(WindowManagerGlobal.getInstance().windowViews.last(), File("target/menu.png"))
        saveLog()
    }

    companion object {
        /** Launches the activity that the launcher intent of the app names, and lets it settle. */
        fun launch(): Activity = launchController().get()

        /** As [launch], handing on the activity's controller for the later steps of its lifecycle. */
        @Suppress("UNCHECKED_CAST")
        fun launchController(): ActivityController<Activity> {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val controller = Robolectric.buildActivity(type, intent).setup()
            settle()
            return controller
        }

        fun settle() {
            repeat(3) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        fun save(view: View, file: File) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        fun saveLog(file: File = File("target/app.log")) {
            file.parentFile.mkdirs()
            file.writeText(ShadowLog.getLogs().joinToString("\n") { "${it.type} ${it.tag}: ${it.msg} ${it.throwable ?: ""}" })
        }
    }
}
