/*
 * Six fixed key strings, kept in a set order in one shared store.
 */
package com.samsung.android.pentastic.internal;

public abstract class ShapeFillNames {
	public static final AnalyticsLogStore NAMES = AnalyticsLogStore.ofStrings("nm", "c", "o", "fillEnabled", "r", "hd");
}
