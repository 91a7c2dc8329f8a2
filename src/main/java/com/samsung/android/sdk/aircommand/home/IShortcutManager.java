/*
 * Manages the shortcut list: reading and saving it, counting entries against a maximum, launching
 * a shortcut or the shortcut settings, and registering listeners that are told when the list
 * changes.
 */
package com.samsung.android.sdk.aircommand.home;

import android.content.Context;

import java.util.ArrayList;

public interface IShortcutManager {

    public interface ShortcutChangeListener {
        void onShortcutChanged();
    }

    int getMaxShortcutCount();

    int getShortcutCount();

    ArrayList<IShortcut> getShortcutList();

    boolean launchShortcut(Context context, IShortcut iShortcut);

    void launchShortcutSettings(Context context);

    void registerShortcutChangeListener(ShortcutChangeListener shortcutChangeListener);

    void saveShortcutList(ArrayList<IShortcut> shortcutList);

    void unregisterShortcutChangeListener(ShortcutChangeListener shortcutChangeListener);
}
