/*
 * Main controller that sets up the compact UI by installing a CompactUiContainer and a transparent
 * window controller in the shared common data during init().
 */
package com.samsung.android.pentastic.ui.compact;

import com.samsung.android.pentastic.ui.base.MainController;
import com.samsung.android.pentastic.ui.window.TransparentMainWindowController;
import com.samsung.android.sdk.aircommand.home.HomeEnvironment;

public class CompactUiMainController extends MainController {
    public CompactUiMainController(HomeEnvironment homeEnvironment) {
        super(homeEnvironment);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected void init() {
        // Base initialisation runs first, and the container and window controller are then set on
        // mCommonData.
        super.init();
        this.mCommonData.setContainer(new CompactUiContainer(this.mCommonData));
        this.mCommonData.windowController = new TransparentMainWindowController(this.mCommonData);
    }
}
