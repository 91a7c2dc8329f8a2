/*
 * Holds a theme type plus mutable icon geometry and resource ids, all starting at zero.
 */
package com.samsung.android.pentastic.settings.data

class AirCommandThemeData (var type: Int){
    var iconTopMargin = 0
    var iconStartMargin = 0
    var iconWidth = 0
    var iconHeight = 0
    var iconId = 0
    var bgId = 0
}
