/*
 * A shared callback with no arguments that does nothing when it is invoked.
 */
package com.google.android.material.oneui.floatingactioncontainer

internal object ResizeUpdateAction : () -> Unit {
    override fun invoke() {
        // NOP
    }
}
