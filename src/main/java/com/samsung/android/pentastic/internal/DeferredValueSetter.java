/*
 * Applies one float to a ValueTarget as a deferred step, either as a direct value or as a fraction
 * that sets a lower or upper bound. When the target has no range yet, the step requeues itself on
 * the target's pendingTasks.
 */
package com.samsung.android.pentastic.internal;

public final class DeferredValueSetter implements DeferredTask {
    public final int mode;
    public final ValueTarget target;
    public final float value;

    public DeferredValueSetter(ValueTarget valueTarget, float value, int mode) {
        this.mode = mode;
        this.target = valueTarget;
        this.value = value;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ValueTarget valueTarget = this.target;
        // Mode 0 sets the value directly and mode 1 sets the lower bound. Every other mode sets
        // the upper bound.
        switch (mode) {
            case 0:
                valueTarget.setValue(this.value);
                return;
            case 1:
                ValueRange valueRange = valueTarget.range;
                float fraction = this.value;
                // Without a range yet, retry once one is available.
                if (valueRange == null) {
                    // The new setter keeps mode 1, so when replayed it still targets the lower
                    // bound with the same fraction.
                    valueTarget.pendingTasks.add(new DeferredValueSetter(valueTarget, fraction, 1));
                    return;
                } else {
                    // The int cast truncates toward zero, so an interpolated 34.9 sets a bound of
                    // 34.
                    valueTarget.setLowerBound((int) InterpolationUtils.lerp(valueRange.start, valueRange.end, fraction));
                    return;
                }
            default:
                ValueRange valueRange2 = valueTarget.range;
                float fraction2 = this.value;
                if (valueRange2 == null) {
                    valueTarget.pendingTasks.add(new DeferredValueSetter(valueTarget, fraction2, 2));
                    return;
                } else {
                    valueTarget.setUpperBound((int) InterpolationUtils.lerp(valueRange2.start, valueRange2.end, fraction2));
                    return;
                }
        }
    }
}
