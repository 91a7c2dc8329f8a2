/*
 * Sets up the line-style home UI: it reports the line home type and, after the base init, installs
 * a LineUiContainer and a transparent window controller into the shared common data.
 */
package com.samsung.android.pentastic.ui.line

import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.ui.base.MainController
import com.samsung.android.pentastic.ui.window.TransparentMainWindowController
import com.samsung.android.sdk.aircommand.home.HomeEnvironment

/**
 * Line Ui Main Controller
 */
class LineUiMainController(environment: HomeEnvironment) : MainController(environment) {

    override val type: Int
        get() {
            return Constants.HOME_TYPE_LINE
        }

    override fun init() {
        super.init()
        mCommonData.setUiContainer(LineUiContainer(mCommonData))
        // set transparent window
        mCommonData.windowController = TransparentMainWindowController(mCommonData)
    }

}
