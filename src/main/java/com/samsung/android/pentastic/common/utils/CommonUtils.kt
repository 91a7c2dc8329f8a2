/*
 * Assorted helpers: a restricted context for another package, the current screen orientation as an
 * ActivityInfo constant, night-mode and RTL checks, and an in-place int quicksort.
 * getCurrentOrientation passes the configuration orientation and the display rotation through
 * isPortrait, then maps the rotation. quickSort recurses on the index that partition returns.
 */
package com.samsung.android.pentastic.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.view.WindowManager
import com.samsung.android.pentastic.common.Log
import java.util.Locale

object CommonUtils {
    private const val TAG = "CommonUtils"

    /**
     * Returns null for a null context or an empty name, and also when the package is missing or
     * the call throws SecurityException. Failures are only logged.
     */
    @JvmStatic
    fun getPackageContext(context: Context?, pkgName: String): Context? {
        var packageContext: Context? = null
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return packageContext
        }

        try {
            packageContext = context.createPackageContext(pkgName, Context.CONTEXT_RESTRICTED)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.i("Pentastic", "Cannot load package context for $pkgName. There's no package.")
        } catch (e: SecurityException) {
            Log.i("Pentastic", "Cannot load package context for $pkgName. Because of security reason")
        }

        return packageContext
    }

    private fun getCurrentRotation(context: Context): Int {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        return display?.rotation ?: Surface.ROTATION_0
    }

    /**
     * True when the configuration orientation agrees with the rotation: portrait at 0 or 180, or
     * landscape at 90 or 270. getCurrentOrientation treats any other pair as the landscape branch.
     */
    private fun isPortrait(orientation: Int, rotation: Int): Boolean {
        return orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) || orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
    }

    fun isNightModeEnabled(context: Context): Boolean {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiMode.nightMode == UiModeManager.MODE_NIGHT_YES
    }

    /**
     * For example, configuration landscape with rotation 90 passes isPortrait and maps to
     * SCREEN_ORIENTATION_LANDSCAPE. Landscape with rotation 0 goes to the second branch and also
     * gives LANDSCAPE, while portrait with rotation 90 lands there and gives REVERSE_PORTRAIT. A
     * null context yields PORTRAIT.
     */
    fun getCurrentOrientation(context: Context?): Int {
        context ?: return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val containerOrientation = context.resources.configuration.orientation
        val containerRotation = getCurrentRotation(context)

        if (isPortrait(containerOrientation, containerRotation)) {
            Log.d(TAG, "getCurrentOrientation : portrait")
            when (containerRotation) {
                Surface.ROTATION_0 -> return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            Log.d(TAG, "getCurrentOrientation : landscape")
            when (containerRotation) {
                Surface.ROTATION_0 -> return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_90 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_180 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_270 -> return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Only plain SCREEN_ORIENTATION_PORTRAIT counts; REVERSE_PORTRAIT returns false.
     */
    fun isOrientationPortrait(context: Context?): Boolean {
        return getCurrentOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun isRTL(): Boolean {
        val dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        return dir == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Sorts items[start..end] inclusive in ascending order; end must be a valid index. The left
     * part is [start, pivotIdx-1] and the right part is [pivotIdx, end]. For example, [3,1,2] over
     * 0..2: partition swaps it to [1,3,2] and returns 1, then sorting 1..2 swaps it to [1,2,3].
     */
    fun quickSort(items: IntArray, start: Int, end: Int) {
        if (start < end) {
            val pivotIdx = partition(items, start, end)
            if (start < pivotIdx - 1) {
                quickSort(items, start, pivotIdx - 1)
            }
            if (end > pivotIdx) {
                quickSort(items, pivotIdx, end)
            }
        }
    }

    /**
     * Hoare-style scan with the middle element as pivot. lower moves right past smaller values and
     * upper moves left past larger ones; out-of-place pairs swap until the pointers cross. lower
     * is returned as the start of the right part.
     */
    private fun partition(array: IntArray, first: Int, last: Int): Int {
        var lower = first
        var upper = last
        val pivot = array[(first + last) / 2]
        while (lower <= upper) {
            while (array[lower] < pivot) {
                lower++
            }
            while (array[upper] > pivot) {
                upper--
            }
            if (lower <= upper) {
                swap(array, lower++, upper--)
            }
        }

        return lower
    }

    private fun swap(array: IntArray?, index1: Int, index2: Int) {
        if (array == null || index1 < 0 || index1 > array.size || index2 < 0 || index2 > array.size) {
            return
        }

        val tmp = array[index1]
        array[index1] = array[index2]
        array[index2] = tmp
    }
}
