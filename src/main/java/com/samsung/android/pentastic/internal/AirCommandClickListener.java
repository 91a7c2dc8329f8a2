/*
 * Routes a click to one of three static handlers on AirCommandDialog, passing the dialog and
 * clicked view. The action code is fixed at construction, so one listener class can serve several
 * buttons.
 */
package com.samsung.android.pentastic.internal;

import android.view.View;

import com.samsung.android.pentastic.settings.AirCommandDialog;

public final class AirCommandClickListener implements View.OnClickListener {
    public final int action;
    public final AirCommandDialog dialog;

    public AirCommandClickListener(AirCommandDialog airCommandDialog, int action) {
        this.action = action;
        this.dialog = airCommandDialog;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AirCommandDialog airCommandDialog = this.dialog;
        // Action 0 resets background settings and 1 selects an image. Every other value, including
        // negatives, falls through to wallpaper selection.
        switch (action) {
            case 0:
                AirCommandDialog.resetBackgroundSettings(airCommandDialog, view);
                return;
            case 1:
                AirCommandDialog.onSelectImageClicked(airCommandDialog, view);
                return;
            default:
                AirCommandDialog.onSelectWallpaperClicked(airCommandDialog, view);
                return;
        }
    }
}
