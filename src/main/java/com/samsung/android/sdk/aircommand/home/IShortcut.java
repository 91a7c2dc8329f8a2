/*
 * Describes one launchable shortcut: app icon drawable and app name, component and package names
 * as strings, and a badge drawable.
 */
package com.samsung.android.sdk.aircommand.home;

import android.graphics.drawable.Drawable;

public interface IShortcut {
    Drawable getAppIconDrawable();

    String getAppName();

    String getComponentName();

    Drawable getKnoxBadgeDrawable();

    String getPackageName();
}
