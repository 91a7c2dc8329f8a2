/*
 * Layout listener that, on each global layout pass, forwards the stored target to one of three
 * height or layout handlers, chosen by the type code fixed at construction.
 */
package com.samsung.android.pentastic.internal;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.Toolbar;

import com.samsung.android.pentastic.settings.AirCommandDialog;
import com.samsung.android.pentastic.settings.HoverIconDialog;

public final class AirCommandLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final KeyEvent.Callback target;

    public AirCommandLayoutListener(KeyEvent.Callback target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int i = this.type;
        KeyEvent.Callback target = this.target;
        // Type 0 expects an AirCommandDialog, type 1 a HoverIconDialog, and any other value a
        // Toolbar; a target of the wrong class throws ClassCastException.
        switch (i) {
            case 0:
                AirCommandDialog.syncEditButtonHeights((AirCommandDialog) target);
                return;
            case 1:
                HoverIconDialog.equalizeButtonHeights((HoverIconDialog) target);
                return;
            default:
                Toolbar.a((Toolbar) target);
                return;
        }
    }
}
