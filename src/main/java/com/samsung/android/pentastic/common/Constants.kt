/*
 * Holds constant values shared across the app: preference and settings keys, file names for custom
 * hover and floating icons, small token strings, numeric sentinels, the DiagMon service ID, and
 * the home-type and colour-channel indices. All members are compile-time constants, so their
 * values are inlined where they are used, and changing one needs those users rebuilt.
 */
package com.samsung.android.pentastic.common

import androidx.annotation.IntDef

object Constants {

    const val PKG_NAME = "com.samsung.android.pentastic"
    const val PERMISSION_ADD_DATA = "com.samsung.android.pentastic.permission.ADD_METADATA"

    const val PREF_POINTER = "pointer"
    const val PREF_CUSTOM_POINTER_MARK = "custom_pointer_mark"
    const val PREF_CUSTOM_SOUND_ATTACH = "attach_file_name"
    const val PREF_CUSTOM_SOUND_DETACH = "detach_file_name"
    const val PREF_POINTER_SCALE = "pointer_scale"
    const val PREF_DOUBLE_TAP_SHORTCUT = "double_tap_shortcut"
    const val PREF_DOUBLE_TAP_SHORTCUT_APP = "double_tap_shortcut_app"
    const val PREF_AIR_COMMAND = "air_command"
    const val PREF_AIR_COMMAND_BACKGROUND = "air_command_background"
    const val PREF_AIR_COMMAND_BLUR = "air_command_blur"
    const val PREF_AIR_COMMAND_BRIGHTNESS = "air_command_brightness"
    const val PREF_SOUND = "sounds"
    const val PREF_FLOATING_ICON = "floating_icon"
    const val PREF_CUSTOM_FLOATING_ICON = "custom_floating_icon"
    const val CUSTOM_FLOATING_ICON_FILE = "custom_floating_icon_file"
    const val PREF_COMPACT_UI_REMOVE_UPDATE = "compact_ui_remove_update"

    /**
     * These two keys are long strings, unlike the short keys above; changing either string orphans
     * any value already saved under the old key.
     */
    const val PREF_COMPACT_UI_DIM = "com.samsung.android.pentastic.ui.compact.CompactUiMainController29dim_amount"
    const val PREF_COMPACT_UI_BLUR = "com.samsung.android.pentastic.ui.compact.CompactUiMainController29blur_amount"

    const val KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_ENABLED = "pen_custom_double_tap_action_enabled"
    const val KEY_PEN_CUSTOM_DOUBLE_TAP_ACTION_SHORTCUT = "pen_custom_double_tap_action_shortcut"

    const val CUSTOM_HOVER_ICON_FILE_NAME = "custom_pen_hover_icon"
    const val CUSTOM_ORIGINAL_HOVER_ICON_FILE_NAME = "custom_original_pen_hover_icon"
    const val TEMP_HOVER_ICON_FILE_NAME = "temp_pen_hover_icon"

    const val SCROLL_TO_TOP = "scroll_to_top"

    const val SETTINGS_AIR_CMD_MODE = "air_cmd_mode"

    const val START_CAUSE_CLICK_ICON = "click_icon"

    const val SCROLL_TO_BOTTOM = "scroll_to_bottom"

    const val HOVER_OUT = -1

    const val POINTER_SCALE_DEFAULT_PROGRESS = 2

    const val PLUGIN_SERVICE_BIND_DELAY = 500L

    const val NOT_SUPPORTED_TYPE = -2

    /**
     * Named Boolean results so copy helpers can return a readable success flag.
     */
    const val COPY_SUCCEED = true
    const val COPY_FAILED = false

    const val SERVICE_ID_DIAGMON = "YOUR_DIAGMON_SERVICE_ID"

    const val HOME_TYPE_LINE = 1
    const val HOME_TYPE_CIRCLE = 2
    const val HOME_TYPE_MOHICAN = 3

    /**
     * Indices 0 to 2 select the red, green and blue channels; COLORS is their count, for example
     * as an array size.
     */
    const val RED = 0
    const val GREEN = 1
    const val BLUE = 2
    const val COLORS = 3

    @IntDef(HOME_TYPE_LINE, HOME_TYPE_CIRCLE, HOME_TYPE_MOHICAN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class HomeType
}
