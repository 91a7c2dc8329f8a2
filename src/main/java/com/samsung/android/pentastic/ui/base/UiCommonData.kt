/*
 * Holds the state shared by the shortcut panel UI: the environment, contexts, controllers, images
 * and the current shortcut list. On construction it copies the shortcut manager's list and appends
 * an add-shortcut entry when the list is below the manager's maximum. Launching by index or by
 * instance first asks the main controller to hide, then routes to shortcut settings, the main
 * controller's launchSpenSettings, or the manager's launch call. Icon background colours come from
 * each icon's pixels, and the companion maps known component names to bundled icon resources.
 * packageContext and serviceContext must be assigned before any method that reads them.
 */
package com.samsung.android.pentastic.ui.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.CommonUtils
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.ui.window.WindowController
import com.samsung.android.sdk.aircommand.home.HomeController
import com.samsung.android.sdk.aircommand.home.HomeEnvironment
import com.samsung.android.sdk.aircommand.home.IShortcut

/**
 * The mainController argument is stored as it is, while environment is stored by setEnvironment in
 * the init block, which also fills the shortcut list.
 */
class UiCommonData(mainController: MainController, environment: HomeEnvironment) {
    @JvmField
    var mainController: MainController = mainController
    @JvmField
    var uiContainer: UiContainer? = null
    @JvmField
    var environment: HomeEnvironment? = null
    @JvmField
    var finishListener: HomeController.FinishListener? = null
    @JvmField
    var homeEventListener: HomeController.HomeEventListener? = null
    @JvmField
    var isCustomBackgroundSupported: Boolean = false

    /**
     * Stays null only until init runs updateShortcut, and every reader uses !! on it. It is then a
     * copy of the manager's list, possibly followed by addShortcut.
     */
    @JvmField
    var shortcuts: MutableList<IShortcut>? = null
    /**
     * Declared before the init block on purpose: initializers run in source order, so addShortcut
     * already exists when init calls updateShortcut and appends it. Placed after init, it would
     * still be null at that point.
     */
    @JvmField
    var addShortcut: AddShortcut = AddShortcut()
    @JvmField
    var settingsShortcut: SettingsShortcut = SettingsShortcut()

    @JvmField
    var serviceContext: Context? = null
    @JvmField
    var packageContext: Context? = null
    @JvmField
    var backgroundImage: Bitmap? = null
    @JvmField
    var floatingIconImage: Bitmap? = null
    @JvmField
    var backgroundSettings: FloatArray = FloatArray(2)

    @JvmField
    var windowController: WindowController? = null
    @JvmField
    var rootView: ViewGroup? = null

    /**
     * Reading the environment here means the shortcut list is ready as soon as the constructor
     * returns.
     */
    init {
        setEnvironment(environment)
    }

    /**
     * Read from the shortcut manager on every access, so there is no cached value to go stale.
     */
    private val maxShortcutCnt: Int
        get() {
            return environment!!.shortcutManager.maxShortcutCount
        }

    val isLandscape: Boolean
        get() {
            // The current configuration is read on every call, so the value follows rotation, but
            // packageContext must already be set.
            val config: Configuration = packageContext!!.resources.configuration
            return config.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

    /**
     * Slot i gets the colour of shortcuts[i]'s icon, so totalIconCount must not exceed the list
     * size. For example, 4 icons with 3 shortcuts fails when i is 3.
     */
    fun getBgColors(totalIconCount: Int): Array<ColorInfo?> {
        val colors: Array<ColorInfo?> = arrayOfNulls<ColorInfo>(totalIconCount)
        for (i in 0..<totalIconCount) {
            colors[i] = getBgColor(shortcuts!![i].appIconDrawable)
        }
        return colors
    }

    fun getShortcut(idx: Int): IShortcut? {
        // Out-of-range indexes, negatives included, give null rather than an exception.
        if (idx < 0 || idx >= shortcuts!!.size) return null
        return shortcuts!![idx]
    }

    fun launchShortcut(idx: Int): Boolean {
        // The same bounds check lets callers tell a bad index (false) from a launch attempt
        // (true).
        if (idx < 0 || idx >= shortcuts!!.size) return false
        launchShortcut(this.getShortcut(idx))
        return true
    }

    fun setUiContainer(uiContainer: UiContainer) {
        // The container is stored before initViews is called on it.
        this.uiContainer = uiContainer
        uiContainer.initViews()
    }

    fun updateShortcut() {
        val list = environment!!.shortcutManager.shortcutList
        // Copying into a new ArrayList means appending addShortcut never changes the manager's own
        // list. For example, with a maximum of 8 and 5 user shortcuts, the result has 6 entries,
        // with the add entry last.
        this.shortcuts = ArrayList<IShortcut>(list)
        if (this.shortcuts!!.size < this.maxShortcutCnt) {
            (this.shortcuts as ArrayList<IShortcut>).add(addShortcut)
        }
    }

    fun isAddShortcut(shortcut: IShortcut?): Boolean {
        if (shortcut == null) return false
        // The match is by component name, so any IShortcut that reports
        // ADD_SHORTCUT_COMPONENT_NAME counts, not just the addShortcut instance.
        return ADD_SHORTCUT_COMPONENT_NAME == shortcut.getComponentName()
    }

    private fun isSettingsShortcut(shortcut: IShortcut?): Boolean {
        if (shortcut == null) return false
        return SETTINGS_SHORTCUT_COMPONENT_NAME == shortcut.getComponentName()
    }

    private fun setEnvironment(environment: HomeEnvironment) {
        this.environment = environment
        this.updateShortcut()
    }

    fun launchShortcut(shortcut: IShortcut?) {
        if (shortcut == null) return

        // The hide request is made for all three kinds of shortcut, before dispatching.
        mainController.requestHide(true)

        if (isAddShortcut(shortcut)) {
            startShortcutSettings()
            return
        }

        if (isSettingsShortcut(shortcut)) {
            startAirCommandSettings()
            return
        }

        // Ordinary shortcuts launch with packageContext, while the two settings paths above use
        // serviceContext.
        environment!!.shortcutManager.launchShortcut(packageContext, shortcut)
    }

    private fun startShortcutSettings() {
        environment!!.shortcutManager.launchShortcutSettings(serviceContext)
    }

    private fun startAirCommandSettings() {
        mainController.launchSpenSettings(serviceContext)
    }

    private fun getBgColor(drawable: Drawable?): ColorInfo {
        // A missing icon gives a default ColorInfo instead of a pixel scan.
        if (drawable == null) return ColorInfo()
        return getBgColor(ImageUtils.drawableToBitmap(drawable))
    }

    // Uses the most frequent opaque color if it covers enough pixels, otherwise the average color.
    fun getBgColor(bitmap: Bitmap?): ColorInfo {
        // TYPE_TOP_COLOR is assumed and switched to TYPE_AVERAGE_COLOR only when there are no
        // counted pixels or no colour is dominant.
        var type = ColorInfo.TYPE_TOP_COLOR
        if (bitmap == null) return ColorInfo()

        var redSum = 0
        var greenSum = 0
        var blueSum = 0
        var pixelCount = 0

        var currColor = 0
        var currColorCount = 0
        var maxPixelCount = 0
        var maxPixelCountColor = 0

        val colors: IntArray = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(colors, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Sorting puts equal pixel values next to each other, so one pass can count each colour as
        // a single run.
        CommonUtils.quickSort(colors, 0, colors.size - 1)

        for (tempColor in colors) {
            // Only the exact value 0 is skipped, so a pixel with zero alpha but nonzero RGB is
            // still counted and averaged.
            if (tempColor != 0x00000000) {
                // A change of value ends the previous run, which competes for the maximum before
                // counting restarts at 1. The initial run of colour 0 has count 0, so it never
                // wins.
                if (currColor != tempColor) {
                    if (currColorCount > maxPixelCount) {
                        maxPixelCount = currColorCount
                        maxPixelCountColor = currColor
                    }
                    currColorCount = 1
                    currColor = tempColor
                } else {
                    currColorCount++
                }

                // Only the RGB channels are summed, so alpha does not affect the average.
                redSum += (tempColor shr 16) and 0xff
                greenSum += (tempColor shr 8) and 0xff
                blueSum += tempColor and 0xff
                pixelCount++
            }
        }
        // The last run has no following value to close it, so it is compared here.
        if (currColorCount > maxPixelCount) {
            maxPixelCount = currColorCount
            maxPixelCountColor = currColor
        }

        val r: Int
        val g: Int
        val b: Int

        if (pixelCount == 0) {
            Log.e(TAG, "getBgColor(), pixelCount = 0 pixels = " + colors.size)
            // When there are no counted pixels, including an empty bitmap, the result is white
            // marked as an average colour.
            r = 255
            g = 255
            b = 255
            type = ColorInfo.TYPE_AVERAGE_COLOR
        } else {
            // For example, 45 of 100 counted pixels in one colour gives 45 percent, which meets
            // the 40 threshold and selects that colour. With 30 of 100, the per-channel averages
            // are used instead.
            val percent = maxPixelCount * 100.0f / pixelCount
            Log.i(TAG, "color = " + maxPixelCountColor + ", percent = " + percent)

            if (percent >= MAJOR_COLOR_SELECTION_THRESHOLD) {
                r = Color.red(maxPixelCountColor)
                g = Color.green(maxPixelCountColor)
                b = Color.blue(maxPixelCountColor)
            } else {
                r = redSum / pixelCount
                g = greenSum / pixelCount
                b = blueSum / pixelCount
                type = ColorInfo.TYPE_AVERAGE_COLOR
            }
        }

        val values = IntArray(3)
        values[0] = r
        values[1] = g
        values[2] = b
        return ColorInfo(type, values)
    }

    /**
     * Represents the add-shortcut entry in the list. Its strings and drawables come from the outer
     * packageContext, so they fail if that context is unset.
     */
    inner class AddShortcut : IShortcut {
        override fun getAppName(): String {
            return packageContext!!.getString(R.string.mohican_ui_app_name_add_icon)
        }

        override fun getPackageName(): String {
            return "com.samsung.android.pentastic"
        }

        override fun getComponentName(): String {
            return ADD_SHORTCUT_COMPONENT_NAME
        }

        override fun getKnoxBadgeDrawable(): Drawable {
            // The circle home type gets its own themed icon. Badge and app icon always return the
            // same drawable.
            if ((mainController.type == Constants.HOME_TYPE_CIRCLE)) {
                return packageContext!!.getDrawable(R.drawable.ic_spen_theme_ic_aircommand_circle_addshortcuts)!!
            } else {
                return packageContext!!.getDrawable(R.drawable.ic_spen_ic_add_shortcuts)!!
            }
        }

        override fun getAppIconDrawable(): Drawable {
            if ((mainController.type == Constants.HOME_TYPE_CIRCLE)) {
                return packageContext!!.getDrawable(R.drawable.ic_spen_theme_ic_aircommand_circle_addshortcuts)!!
            } else {
                return packageContext!!.getDrawable(R.drawable.ic_spen_ic_add_shortcuts)!!
            }
        }
    }

    /**
     * Launching this entry goes to launchSpenSettings through isSettingsShortcut. updateShortcut
     * never adds it to the list.
     */
    inner class SettingsShortcut : IShortcut {
        override fun getAppName(): String {
            return packageContext!!.getString(R.string.mohican_ui_app_name_settings)
        }

        override fun getPackageName(): String {
            return "com.samsung.android.pentastic"
        }

        override fun getComponentName(): String {
            return Companion.SETTINGS_SHORTCUT_COMPONENT_NAME
        }

        override fun getKnoxBadgeDrawable(): Drawable {
            return packageContext!!.getDrawable(R.drawable.ic_spen_theme_ic_aircommand_line_setting)!!
        }

        override fun getAppIconDrawable(): Drawable {
            return packageContext!!.getDrawable(R.drawable.ic_spen_theme_ic_aircommand_line_setting)!!
        }
    }

    companion object {
        private const val TAG = "UiCommonData"
        /**
         * A percentage of counted pixels that the most frequent colour must reach for getBgColor
         * to use it instead of the average.
         */
        const val MAJOR_COLOR_SELECTION_THRESHOLD = 40.0f

        const val POPUP_NOTE_COMPONENT_NAME: String =
            "com.samsung.android.app.notes.popupnote.PopupNoteService"

        const val LIVE_DRAWING_COMPONENT_NAME: String =
            "com.samsung.android.service.livedrawing.LiveDrawingService"

        const val FLASH_ANNOTATE_COMPONENT_NAME: String =
            "com.samsung.android.app.flashannotate.capture.FlashAnnotateService"

        const val SCREEN_WRITE_COMPONENT_NAME_ONEUI_7: String =
            "com.samsung.android.app.smartcapture.screenwriter.capture.ScreenWriterService"

        const val SMART_CLIP_COMPONENT_NAME: String =
            "com.samsung.android.app.smartselect.SmartClipMainService"

        const val AIR_VIEW_DICTIONARY_COMPONENT_NAME: String =
            "com.samsung.android.service.airviewdictionary.AirViewDictionaryService"

        const val MEMO_LIST_COMPONENT_NAME: String =
            "com.samsung.android.app.notes.memolist.MemoListBaseActivity"

        const val ADD_SHORTCUT_COMPONENT_NAME: String =
            "com.samsung.android.pentastic.ui.base.AddShortcut"

        const val SETTINGS_SHORTCUT_COMPONENT_NAME: String =
            "com.samsung.android.pentastic.ui.base.SettingsShortcut"

        const val NOT_FOUND_RES_ID: Int = -1

        /**
         * Both screen-write component names share one icon, and the hover map mirrors these keys
         * with hover variants.
         */
        private val iconResIdMap: HashMap<String, Int> = hashMapOf(
            POPUP_NOTE_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_createnote,
            LIVE_DRAWING_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_livemessage,
            FLASH_ANNOTATE_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_screenwrite,
            SCREEN_WRITE_COMPONENT_NAME_ONEUI_7 to R.drawable.ic_spen_theme_ic_aircommand_line_screenwrite,
            SMART_CLIP_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_smartselects,
            AIR_VIEW_DICTIONARY_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_translate,
            MEMO_LIST_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_viewallnotes,
            ADD_SHORTCUT_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_addshortcuts,
            SETTINGS_SHORTCUT_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_setting
        )

        private val hoverIconResIdMap: HashMap<String, Int> = hashMapOf(
            POPUP_NOTE_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_createnote_hover,
            LIVE_DRAWING_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_livemessage_hover,
            FLASH_ANNOTATE_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_screenwrite_hover,
            SCREEN_WRITE_COMPONENT_NAME_ONEUI_7 to R.drawable.ic_spen_theme_ic_aircommand_line_screenwrite_hover,
            SMART_CLIP_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_smartselect_hover,
            AIR_VIEW_DICTIONARY_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_translate_hover,
            MEMO_LIST_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_viewallnotes_hover,
            ADD_SHORTCUT_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_addshortcuts_hover,
            SETTINGS_SHORTCUT_COMPONENT_NAME to R.drawable.ic_spen_theme_ic_aircommand_line_setting_hover
        )

        @JvmStatic
        fun getLegacyIconResId(componentName: String, isHoverIcon: Boolean): Int {
            if (isHoverIcon) {
                return hoverIconResIdMap.getOrDefault(componentName, NOT_FOUND_RES_ID)
            } else {
                return iconResIdMap.getOrDefault(componentName, NOT_FOUND_RES_ID)
            }
        }
    }
}
