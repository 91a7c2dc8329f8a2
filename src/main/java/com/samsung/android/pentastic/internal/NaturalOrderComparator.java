/*
 * Orders objects by their own compareTo. A non-Comparable argument throws ClassCastException, and
 * a null first argument throws NullPointerException.
 */
package com.samsung.android.pentastic.internal;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((Comparable) first).compareTo((Comparable) second);
    }
}
