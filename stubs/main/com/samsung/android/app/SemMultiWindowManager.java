// Stand-in for the vendor framework class com.samsung.android.app.SemMultiWindowManager. Off the device
// there is no multi-window service, so the window mode is always 0 (no multi-window mode).
package com.samsung.android.app;

public class SemMultiWindowManager {
    public static final int MODE_NONE = 0;

    public int getMode() {
        return MODE_NONE;
    }
}
