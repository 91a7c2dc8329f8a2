/*
 * A Runnable that passes a stored view to one of two static calls, chosen by kind.
 */
package com.samsung.android.pentastic.internal;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.DateSelector;

public final class DeferredViewAction implements Runnable {
    public final View view;

    public DeferredViewAction(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        // Kind 0 goes to the bottom app bar call, and every other kind goes to the date selector
        // call.
        if (kind != 0) {
            DateSelector.b(view);
        } else {
            BottomAppBar.c(view);
        }
    }

    public final int kind;

}
