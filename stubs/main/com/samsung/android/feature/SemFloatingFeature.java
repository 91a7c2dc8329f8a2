// Stand-in for the vendor framework class com.samsung.android.feature.SemFloatingFeature (the device's
// floating feature configuration). Off the device no feature is configured, so every tag reads as unset:
// false for flags, 0 for numbers.
package com.samsung.android.feature;

import java.util.HashMap;
import java.util.Map;

public class SemFloatingFeature {
    private static SemFloatingFeature sInstance;
    private final Map<String, String> mFeatures = new HashMap<>();

    public static synchronized SemFloatingFeature getInstance() {
        if (sInstance == null) {
            sInstance = new SemFloatingFeature();
        }
        return sInstance;
    }

    public boolean getBoolean(String tag) {
        return Boolean.parseBoolean(mFeatures.get(tag));
    }

    public int getInt(String tag) {
        String value = mFeatures.get(tag);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
