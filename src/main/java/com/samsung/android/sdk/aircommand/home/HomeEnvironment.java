/*
 * Abstract source of host resources for a home controller: a base directory path, the BLE Spen,
 * floating icon and shortcut managers, shared preferences and the supported SDK version.
 */
package com.samsung.android.sdk.aircommand.home;

import android.content.SharedPreferences;

public abstract class HomeEnvironment {
    public abstract String getBaseDirPath();

    public abstract IBleSpenManager getBleSpenManager();

    public abstract IFloatingIconManager getFloatingIconManager();

    public abstract SharedPreferences getSharedPreferences();

    public abstract IShortcutManager getShortcutManager();

    public abstract int getSupportedSdkVersion();
}
