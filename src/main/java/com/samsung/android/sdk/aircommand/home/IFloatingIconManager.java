/*
 * Exposes a captured bitmap of the floating icon and the icon's rectangle on screen.
 */
package com.samsung.android.sdk.aircommand.home;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface IFloatingIconManager {
    Bitmap getCapturedFloatingIconBitmap();

    Rect getFloatingIconRectOnScreen();
}
