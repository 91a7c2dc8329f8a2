/*
 * Holds one shared key set built from the strings nm, hd and it.
 */
package com.samsung.android.pentastic.internal;

public abstract class ItemKeys {
    public static final AnalyticsLogStore listKeys = AnalyticsLogStore.ofStrings("nm", "hd", "it");
}
