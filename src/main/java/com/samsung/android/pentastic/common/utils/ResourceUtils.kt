/*
 * Small helpers around Android resources and display state: the real screen size, the Resources of
 * another installed package, lookups of drawables and strings by name in those Resources, and a
 * check of the multi-window mode. Lookups return null or an empty string instead of throwing when
 * input is missing or the name is unknown.
 */
package com.samsung.android.pentastic.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.samsung.android.app.SemMultiWindowManager
import com.samsung.android.pentastic.common.Log

object ResourceUtils {
    private const val TAG = "ResourceUtils"

    fun getDisplaySize(context: Context?): Point {
        val size = Point()
        var metrics = DisplayMetrics()
        var wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealMetrics reports the full display size, including areas used by system
        // decorations. The context must be non-null.
        wm.getDefaultDisplay().getRealMetrics(metrics)
        size.x = metrics.widthPixels
        size.y = metrics.heightPixels
        return size
    }

    // Get the resources of the given application package.
    fun getResources(context: Context?, pkgName: String?): Resources? {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null
        }

        return try {
            context.getPackageManager().getResourcesForApplication(pkgName!!)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Get resource for application error : $e")
            null
        }
    }

    fun isFlexibleWindowMode(): Boolean {
        val smwm = SemMultiWindowManager()
        val mode: Int = smwm.getMode()

        Log.i(TAG, "window mode = $mode")
        return mode != 0
    }

    fun loadDrawable(pkgName: String?, resources: Resources?, drawableName: String?): Drawable? {
        if (TextUtils.isEmpty(pkgName) || resources == null || TextUtils.isEmpty(drawableName)) {
            return null
        }
        // getIdentifier returns 0 when no resource of that name and type exists in pkgName, so a
        // non-positive id means not found.
        val resId = resources.getIdentifier(drawableName, "drawable", pkgName)
        if (resId <= 0) {
            return null
        }
        return resources.getDrawable(resId, null)
    }

    fun loadString(pkgName: String?, resources: Resources?, stringName: String?): String {
        if (TextUtils.isEmpty(pkgName) || resources == null || TextUtils.isEmpty(stringName)) {
            return ""
        }
        // Uses the same not-found rule as loadDrawable. Every failure returns an empty string
        // rather than null, so callers can use the result directly.
        val resId = resources.getIdentifier(stringName, "string", pkgName)
        if (resId <= 0) {
            return ""
        }
        return resources.getString(resId)
    }
}
