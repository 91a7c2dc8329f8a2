/*
 * Runs a one-time preference migration whenever this receiver gets a broadcast. The
 * "compact_ui_remove_update" flag is written before any other check, so later broadcasts return
 * early even when nothing was removed. The two keys are the fixed prefix plus "blur_amount" and
 * "dim_amount". When both exist, they are deleted and the stored "air_command" integer is stepped
 * down.
 */
package com.samsung.android.pentastic.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.PreferenceUtils

class PentasticBroadcastReceiver : BroadcastReceiver() {
    private val tag = "PentasticBroadcastReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(tag, "onReceive() : $intent")
        // Every preference call below needs a context, so a null context ends the broadcast here.
        if (context == null) {
            return
        }
        val key = "com.samsung.android.pentastic.ui.compact.CompactUiMainController29"
        SupportCompactUI_30_UpdatePreference(key, context)
    }

    private fun SupportCompactUI_30_UpdatePreference(key: String, context: Context) {
        if (PreferenceUtils.readBoolean(context, "compact_ui_remove_update", false)) return
        PreferenceUtils.writeBoolean(context, "compact_ui_remove_update", true)

        val keyOfBlurAmount = key + "blur_amount"
        val keyOfDimAmount = key + "dim_amount"
        // Both keys must exist; if either is missing, the migration stays marked done but changes
        // nothing.
        if (!PreferenceUtils.contains(context, keyOfBlurAmount)
            || !PreferenceUtils.contains(context, keyOfDimAmount)) {
            return
        }

        PreferenceUtils.remove(context, keyOfBlurAmount)
        PreferenceUtils.remove(context, keyOfDimAmount)

        val airCommandType = PreferenceUtils.readInteger(context, "air_command", 0)
        // For example, a stored 1 becomes 0 and also sets the "air_cmd_mode" system setting to 1,
        // while a stored 3 only becomes 2; values of 0 or below are left as they are.
        if (airCommandType > 0) {
            Log.i(tag, "onReceive() AirCommand Type= $airCommandType with compactUIPref")
            PreferenceUtils.writeInteger(context, "air_command", airCommandType - 1)
            if (airCommandType == 1) {
                Settings.System.putInt(context.contentResolver, "air_cmd_mode", 1)
            }
        }
    }
}
