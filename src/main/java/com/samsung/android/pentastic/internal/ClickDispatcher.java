/*
 * Routes one click listener to one of nine static handlers, passing along the stored target and
 * the clicked view. An integer kind, fixed at construction, chooses the handler.
 */
package com.samsung.android.pentastic.internal;

import android.view.View;

import androidx.appcompat.widget.SeslIndicator;

import com.google.android.material.chip.SeslExpandableContainer;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.samsung.android.pentastic.settings.FloatingIconDialog;
import com.samsung.android.pentastic.settings.controller.AirCommandController;
import com.samsung.android.pentastic.settings.controller.FloatingIconController;
import com.samsung.android.pentastic.settings.controller.PointerController;
import com.samsung.android.pentastic.ui.base.UiContainer;
import com.samsung.android.pentastic.ui.circle.CircleUiIconContainerView;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 7 each pick one specific handler, and any other value, including a negative one,
     * goes to the root-view handler.
     */
    public final int kind;
    /**
     * onClick casts this to the type that the kind expects, so a mismatched pair fails with a
     * ClassCastException, but only when a click happens.
     */
    public final Object target;

    public ClickDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = target;
        switch (kind) {
            case 0: {
                // Each branch returns at once, so no later case runs.
                AirCommandController.handleItemClick((AirCommandController) obj, view);
                return;
            }
            case 1: {
                CircleUiIconContainerView.hideMainOnClick((CircleUiIconContainerView) obj, view);
                return;
            }
            case 2: {
                FloatingIconController.onItemClick((FloatingIconController) obj, view);
                return;
            }
            case 3: {
                FloatingIconDialog.onEditGalleryClick((FloatingIconDialog) obj, view);
                return;
            }
            case 4: {
                MaterialDatePicker.c((MaterialDatePicker) obj, view);
                return;
            }
            case 5: {
                PointerController.onItemClick((PointerController) obj, view);
                return;
            }
            case 6: {
                SeslExpandableContainer.a((SeslExpandableContainer) obj, view);
                return;
            }
            case 7: {
                SeslIndicator.b((SeslIndicator) obj, view);
                return;
            }
            // This catches every kind outside 0 to 7. For example, kind 8 casts the target to
            // UiContainer.
            default: {
                UiContainer.onRootViewClick((UiContainer) obj, view);
            }
        }
    }
}
