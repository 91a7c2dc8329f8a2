/*
 * Holds two shared key sets: one of six keys, and one holding only shapes.
 */
package com.samsung.android.pentastic.internal;

public abstract class ParserKeys {
    public static final AnalyticsLogStore textKeys = AnalyticsLogStore.ofStrings("ch", "size", "w", "style", "fFamily", "data");
    public static final AnalyticsLogStore shapeKeys = AnalyticsLogStore.ofStrings("shapes");
}
