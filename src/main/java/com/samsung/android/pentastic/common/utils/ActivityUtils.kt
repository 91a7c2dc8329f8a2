/*
 * Activity extensions: one sets or clears the window's fullscreen flag from screen size and
 * orientation. The other launches an image picker whose result returns through the activity's
 * result callback under the given request code.
 */
package com.samsung.android.pentastic.common.utils

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.WindowManager
import kotlin.math.min

private const val SMALL_SCREEN_THRESHOLD_DP = 420

fun Activity.makeFullScreenWhenLandscape() {
    window ?: return

    val attr = window.attributes
    resources.configuration.run {
        // Fullscreen applies only when the shorter side is under the threshold and the screen is
        // in landscape. For example, 400x800 dp in landscape gives min 400 < 420, so the flag is
        // set; 800x1280 dp clears it.
        if (min(screenWidthDp, screenHeightDp) < SMALL_SCREEN_THRESHOLD_DP && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attr.flags = (attr.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            attr.flags = (attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv())
        }
    }
    window.attributes = attr
}

fun Activity.sendIntentForSelectImage(requestCode: Int) {
    val imageGalleryIntent = Intent(Intent.ACTION_PICK)
    imageGalleryIntent.run {
        setPackage("com.sec.android.gallery3d")
        type = "image/*"
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    startActivityForResult(imageGalleryIntent, requestCode)
}
