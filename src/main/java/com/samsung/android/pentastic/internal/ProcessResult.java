/*
 * Outcome codes a processing step can report, including duplicates and required user action.
 */
package com.samsung.android.pentastic.internal;

public enum ProcessResult {
    NONE,
    UNKNOWN,
    DUPLICATED_ITEM,
    REQUIRE_USER_ACTION,
}
