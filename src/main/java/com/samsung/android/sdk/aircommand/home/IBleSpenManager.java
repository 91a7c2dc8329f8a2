/*
 * Contract for checking BLE Spen connection state and for registering listeners of battery and
 * connection changes; battery callbacks get both the previous and the current level.
 */
package com.samsung.android.sdk.aircommand.home;

public interface IBleSpenManager {

    public interface IBleSpenStateListener {
        void onBatteryLevelChanged(int previousLevel, int currentLevel);

        void onConnectionStateChanged();
    }

    boolean isBleSpenConnected();

    void registerListener(IBleSpenStateListener iBleSpenStateListener);

    void unregisterListener(IBleSpenStateListener iBleSpenStateListener);
}
