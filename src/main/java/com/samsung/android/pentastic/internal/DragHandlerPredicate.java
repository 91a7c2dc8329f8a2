/*
 * Adapts one of two static DragHandlerController tests to the Predicate interface, with mode
 * chosen at construction.
 */
package com.samsung.android.pentastic.internal;

import android.view.MotionEvent;

import androidx.core.util.Predicate;

import com.google.android.material.oneui.floatingdock.controller.DragHandlerController;

public final class DragHandlerPredicate implements Predicate {
    public final int mode;
    public final DragHandlerController controller;

    public DragHandlerPredicate(DragHandlerController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final boolean test(Object event) {
        int mode = this.mode;
        DragHandlerController controller = this.controller;
        // Anything other than a MotionEvent makes this cast throw ClassCastException.
        MotionEvent motionEvent = (MotionEvent) event;
        // Mode 0 uses a; every other mode uses b.
        switch (mode) {
            case 0:
                return DragHandlerController.a(controller, motionEvent);
            default:
                return DragHandlerController.b(controller, motionEvent);
        }
    }
}
