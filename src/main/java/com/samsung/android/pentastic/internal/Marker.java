/*
 * Declares an empty interface that adds no methods or constants to implementers.
 */
package com.samsung.android.pentastic.internal;

public interface Marker {
}
