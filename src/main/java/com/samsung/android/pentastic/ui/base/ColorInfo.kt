/*
 * Holds one color both as a packed color int and as a three-entry red, green, blue array, tagged
 * with one of the companion type constants. Every constructor except the empty one fills both
 * forms.
 */
package com.samsung.android.pentastic.ui.base

import android.graphics.Color

class ColorInfo {
    @JvmField
    var color: Int = 0

    @JvmField
    var rgb: IntArray = IntArray(3)

    var type: Int = 0

    /**
     * Leaves rgb at its zero-filled default, matching the zero color.
     */
    constructor() {
        this.color = 0
        this.type = 0
    }

    constructor(type: Int, color: Int) {
        this.type = type
        this.color = color
        this.rgb[0] = Color.red(color)
        this.rgb[1] = Color.green(color)
        this.rgb[2] = Color.blue(color)
    }

    constructor(type: Int, r: Int, g: Int, b: Int) {
        this.type = type
        this.color = Color.rgb(r, g, b)
        this.rgb[0] = r
        this.rgb[1] = g
        this.rgb[2] = b
    }

    /**
     * Copies only the first three entries, so a shorter input array throws and later changes to
     * the caller's array don't reach this object.
     */
    constructor(type: Int, rgb: IntArray) {
        this.type = type
        this.color = Color.rgb(rgb[0], rgb[1], rgb[2])
        for (i in 0..2) {
            this.rgb[i] = rgb[i]
        }
    }

    companion object {
        const val TYPE_AVERAGE_COLOR: Int = 2
        const val TYPE_NONE: Int = 0
        const val TYPE_TOP_COLOR: Int = 1
    }
}
