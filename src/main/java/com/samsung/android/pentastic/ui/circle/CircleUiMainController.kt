/*
 * Supplies the circle-style home controller: it reports HOME_TYPE_CIRCLE as its type and, after
 * the base init, installs a CircleUiContainer and a transparent window controller into the shared
 * common data.
 */
package com.samsung.android.pentastic.ui.circle

import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.ui.base.MainController
import com.samsung.android.pentastic.ui.window.TransparentMainWindowController
import com.samsung.android.sdk.aircommand.home.HomeEnvironment

class CircleUiMainController(environment: HomeEnvironment) : MainController(environment) {

    override val type: Int
        get() {
            return Constants.HOME_TYPE_CIRCLE
        }

    public override fun init() {
        super.init()
        mCommonData.setUiContainer(CircleUiContainer(mCommonData))
        mCommonData.windowController = TransparentMainWindowController(mCommonData)
    }
}
