/*
 * Configures the Mohican home: it reports Constants.HOME_TYPE_MOHICAN as its type, and its init
 * installs a MohicanUiContainer and a TransparentMainWindowController on the shared mCommonData.
 */
package com.samsung.android.pentastic.ui.mohican

import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.ui.base.MainController
import com.samsung.android.pentastic.ui.window.TransparentMainWindowController
import com.samsung.android.sdk.aircommand.home.HomeEnvironment

class MohicanUiMainController(environment: HomeEnvironment) : MainController(environment) {

    override val type: Int
        get() {
            return Constants.HOME_TYPE_MOHICAN
        }

    override fun init() {
        // The base setup runs first, so the two assignments below are the values left in place.
        super.init()
        mCommonData.setUiContainer(MohicanUiContainer(mCommonData))
        mCommonData.windowController = TransparentMainWindowController(mCommonData)
    }
}
