/*
 * Immutable holder of a text label and two floats; the constructor takes the label first.
 */
package com.samsung.android.pentastic.internal;

public final class LabeledFloatPair {
    public final float first;
    public final String label;
    public final float second;

    public LabeledFloatPair(String label, float first, float second) {
        this.label = label;
        this.second = second;
        this.first = first;
    }
}
