/*
 * Describes one selectable theme item of one of four types (air command home, floating icon, hover
 * pointer, pen sound). parseXmlData fills it from an XML resource, reading attributes of the
 * current tag and then the text of child elements until a given end tag, and stores resource names
 * rather than loaded objects. loadDrawables then turns those names into the thumbnail and the icon
 * bitmap, and replaces the thumbnail with a user image for custom entries. createPointerIcon
 * scales the icon and resolves its hotspot, where negative hotspot values act as anchors. The
 * companion maps type ids to XML tag names and builds per-type lists indexed by type id.
 */
package com.samsung.android.pentastic.settings.data

import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.PointerIcon
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.FloatingIconUtils
import com.samsung.android.pentastic.common.utils.HoverIconUtils
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.ResourceUtils
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class Metadata(var dataType: Int, var packageName: String) {
    var homePackage: String = ""
    var homeClass: String = ""
    var description: String = ""
    var thumbnailResName: String = ""
    var video: String = ""
    var thumbnail: Drawable? = null
    var index = 0

    var iconResName: String = ""
    var icon: Bitmap? = null
    var hotspotX: Float = 0f
    var hotspotY: Float = 0f
    var isPlaying: Boolean = false

    var soundResName: String = ""
    /**
     * Index 0 is filled from the attach element and index 1 from the detach element; a slot stays
     * -1 only if its element is absent or empty.
     */
    var soundResId: MutableList<Int> = mutableListOf(-1, -1) //1st : attach / 2nd : detach
    var backgroundColor: Int = 0

    /**
     * Because the defaulted scale comes first, Java callers get overloads (context) and (scale,
     * context), while Kotlin callers must name context to omit scale.
     */
    @JvmOverloads
    fun createPointerIcon(scale: Float = 1f, context: Context): PointerIcon {
        val scaledIcon = getScaledHoverIcon(scale, context)
        // Without a loaded icon, the default hover pointer thumbnail resource is used instead.
        if (scaledIcon == null) {
            return PointerIcon.getSystemIcon(context, R.drawable.spen_theme_hover_pointer_thumbnail_default)
        } else {
            return PointerIcon.create(scaledIcon, getHotspotX(scale), getHotspotY(scale))
        }
    }

    /**
     * At scale 1 the same bitmap instance is returned. Otherwise each side is truncated and
     * clamped to at least 1 px, so a 3 px side at scale 0.2 gives 0.6, then 0, then 1.
     */
    fun getScaledHoverIcon(scale: Float, context: Context): Bitmap? {
        if (icon == null) {
            return null
        }
        if (scale == 1f) {
            return icon
        }

        var scaledWidth = (icon!!.width * scale).toInt()
        var scaledHeight = (icon!!.height * scale).toInt()
        if (scaledWidth < 1) {
            scaledWidth = 1
        }
        if (scaledHeight < 1) {
            scaledHeight = 1
        }

        return Bitmap.createScaledBitmap(icon!!, scaledWidth, scaledHeight, true)
    }

    /**
     * The icon types compare homePackage with TEXT_CUSTOM and the sound type compares
     * soundResName; the air command type is never custom.
     */
    val isCustom: Boolean get() {
        if (dataType == TYPE_FLOATING_ICON || dataType == TYPE_HOVER_POINTER) {
            return TEXT_CUSTOM == homePackage
        } else if (dataType == TYPE_S_PEN_SOUND) {
            return TEXT_CUSTOM == soundResName
        }
        return false
    }

    /**
     * The order matters: the packaged thumbnail is loaded first so that the custom-icon updates
     * can overwrite it, and the icon bitmap is loaded last and independently.
     */
    fun loadDrawables(context: Context) {
        val res = ResourceUtils.getResources(context, packageName)
        if (!TextUtils.isEmpty(thumbnailResName)) {
            thumbnail = ResourceUtils.loadDrawable(packageName, res, thumbnailResName)
        }
        updateCustomHoverIcon(context)
        updateCustomFloatingIcon(context)

        if (!TextUtils.isEmpty(iconResName)) {
            icon = ImageUtils.drawableToBitmap(
                ResourceUtils.loadDrawable(packageName, res, iconResName))
        }
    }

    /**
     * The parser must sit on the start tag whose attributes describe this item. Description and
     * video are resolved to strings, the background colour defaults to black, and the thumbnail is
     * kept as a resource name; other attributes are ignored.
     */
    fun parseXmlData(pkgName: String?, resources: Resources,
                     parser: XmlResourceParser, endTagName: String) {
        try {
            for (attrCount in 0 until parser.attributeCount) {
                val attr = parser.getAttributeName(attrCount)
                if (attr != null) {
                    when (attr) {
                        ATTRIBUTE_DESCRIPTION -> {
                            description =
                                ResourceUtils.loadString(pkgName, resources, parser.getAttributeValue(attrCount))
                        }
                        ATTRIBUTE_VIDEO -> {
                            video = ResourceUtils.loadString(pkgName, resources, parser.getAttributeValue(attrCount))
                        }
                        ATTRIBUTE_BACKGROUND_COLOR -> {
                            backgroundColor = parser.getAttributeIntValue(attrCount, Color.BLACK)
                        }
                        ATTRIBUTE_THUMBNAIL -> {
                            thumbnailResName = parser.getAttributeValue(attrCount)
                        }
                    }
                }
            }

            // This moves past the item's start tag. A child element is read only when its start
            // tag is directly followed by text, so empty elements or those with nested elements
            // leave the fields unchanged.
            parser.next()
            var type = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    val name = parser.name
                    type = parser.next()
                    if (type == XmlPullParser.TEXT) {
                        val text = parser.text
                        if (name != null) {
                            when (name) {
                                TAG_PACKAGE_NAME -> {
                                    homePackage = text
                                }
                                TAG_CLASS_NAME -> {
                                    homeClass = text
                                }
                                TAG_ICON_IMAGE -> {
                                    iconResName = text
                                }
                                TAG_HOTSPOT_X -> {
                                    // The text must parse as a float; a negative value selects one
                                    // of the HOTSPOT_* anchors.
                                    hotspotX = text.toFloat()
                                }
                                TAG_HOTSPOT_Y -> {
                                    hotspotY = text.toFloat()
                                }
                                TAG_ATTACH -> {
                                    // Both attach and detach overwrite soundResName, so after
                                    // parsing it holds whichever of them came last, and isCustom
                                    // compares that value.
                                    soundResName = text
                                    if (!TextUtils.isEmpty(soundResName)) {
                                        // getIdentifier returns 0 when no raw resource has that
                                        // name in pkgName.
                                        soundResId[0] = resources.getIdentifier(soundResName, "raw", pkgName)
                                    }
                                }
                                TAG_DETACH -> {
                                    soundResName = text
                                    if (!TextUtils.isEmpty(soundResName)) {
                                        soundResId[1] = resources.getIdentifier(soundResName, "raw", pkgName)
                                    }
                                }
                            }
                        }
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    val name = parser.name
                    // Only the end tag named endTagName stops the loop; end tags of child elements
                    // fall through, and without a match the scan runs to the end of the document.
                    if (name == endTagName) {
                        break
                    }
                }
                type = parser.next()
            }
        } catch (e: IOException) {
            Log.e(TAG, "Parse error : $e")
        } catch (e: XmlPullParserException) {
            Log.e(TAG, "Parse error : $e")
        }
    }

    /**
     * The thumbnail is replaced only for a custom floating-icon entry that has a stored image. If
     * that image fails to load, the thumbnail becomes null; in every case the current thumbnail is
     * returned.
     */
    fun updateCustomFloatingIcon(context: Context): Drawable? {
        if (dataType == TYPE_FLOATING_ICON && isCustom) {
            if (FloatingIconUtils.hasCustomFloatingIcon(context)) {
                val bm = FloatingIconUtils.loadFloatingIconImage(context)
                thumbnail = if (bm != null) {
                    BitmapDrawable(context.resources, bm)
                } else null
            }
        }
        return thumbnail
    }

    /**
     * This mirrors updateCustomFloatingIcon for custom hover-pointer entries, using the stored
     * hover icon.
     */
    fun updateCustomHoverIcon(context: Context): Drawable? {
        if (dataType == TYPE_HOVER_POINTER && isCustom) {
            if (HoverIconUtils.hasCustomHoverIcon(context)) {
                val bm = HoverIconUtils.loadHoverIcon(context)
                thumbnail = if (bm != null) {
                    BitmapDrawable(context.resources, bm)
                } else null
            }
        }
        return thumbnail
    }

    fun getHotspotX(scale: Float): Float {
        var hotspot = 0f
        // A non-negative hotspot is a pixel offset, scaled with the icon. A negative value is
        // a HOTSPOT_* anchor, resolved against the unscaled icon and then scaled. For example, a
        // 40 px wide icon with HOTSPOT_CENTER at scale 1.5 gives 20 * 1.5 = 30. An unrecognised
        // negative value gives 0.
        if (hotspotX >= 0f) {
            hotspot = hotspotX * scale
        } else if (icon != null) {
            if (hotspotX == HOTSPOT_CENTER.toFloat()) {
                hotspot = icon!!.width / 2f
            } else if (hotspotX == HOTSPOT_RIGHT.toFloat()) {
                hotspot = icon!!.width.toFloat()
            }
            hotspot *= scale
        }
        return hotspot
    }

    /**
     * This resolves like getHotspotX, with HOTSPOT_BOTTOM in place of HOTSPOT_RIGHT. For example,
     * a 32 px tall icon with HOTSPOT_BOTTOM at scale 2 gives 64, and a negative anchor with no
     * icon gives 0.
     */
    fun getHotspotY(scale: Float): Float {
        var hotspot = 0f
        if (hotspotY >= 0f) {
            hotspot = hotspotY * scale
        } else if (icon != null) {
            if (hotspotY == HOTSPOT_CENTER.toFloat()) {
                hotspot = icon!!.height / 2f
            } else if (hotspotY == HOTSPOT_BOTTOM.toFloat()) {
                hotspot = icon!!.height.toFloat()
            }
            hotspot *= scale
        }
        return hotspot
    }

    companion object {
        private const val TAG = "Metadata"

        const val TAG_PACKAGE_NAME = "package"
        const val TAG_CLASS_NAME = "class"
        const val TAG_ICON_IMAGE = "image"
        const val TAG_HOTSPOT_X = "hotspotX"
        const val TAG_HOTSPOT_Y = "hotspotY"
        const val TAG_ATTACH = "attach"
        const val TAG_DETACH = "detach"

        const val ATTRIBUTE_DESCRIPTION = "description"
        const val ATTRIBUTE_VIDEO = "video"
        const val ATTRIBUTE_BACKGROUND_COLOR = "background-color"
        const val ATTRIBUTE_THUMBNAIL = "thumbnail"

        /**
         * Left and top equal a plain pixel offset of 0, while the other anchors are negative so
         * that they never collide with a real pixel offset.
         */
        const val HOTSPOT_LEFT = 0
        const val HOTSPOT_TOP = 0
        const val HOTSPOT_CENTER = -1000
        const val HOTSPOT_RIGHT = -2000
        const val HOTSPOT_BOTTOM = -3000

        /**
         * This must equal the number of TYPE_* ids, which run from 0 to 3, because
         * generateDataList creates one bucket for each id.
         */
        const val TOTAL_TYPE_CNT = 4
        const val TYPE_AIR_COMMAND = 0
        const val TYPE_FLOATING_ICON = 1
        const val TYPE_HOVER_POINTER = 2
        const val TYPE_S_PEN_SOUND = 3
        const val TYPE_TAG_AIRCOMMAND_HOME = "aircommand-home"
        const val TYPE_TAG_FLOATING_ICON = "floating-icon"
        const val TYPE_TAG_HOVER_ICON = "hover-icon"
        const val TYPE_TAG_SPEN_SOUND = "spen-sound"

        const val TEXT_CUSTOM = "__custom__"
        const val METADATA_RES_KEY = "com.samsung.android.pentastic.METADATA_RES_KEY"

        @JvmStatic
        fun getType(typeTag: String?): Int {
            if (typeTag != null) {
                return when (typeTag) {
                    TYPE_TAG_FLOATING_ICON -> {
                        TYPE_FLOATING_ICON
                    }
                    TYPE_TAG_AIRCOMMAND_HOME -> {
                        TYPE_AIR_COMMAND
                    }
                    TYPE_TAG_HOVER_ICON -> {
                        TYPE_HOVER_POINTER
                    }
                    TYPE_TAG_SPEN_SOUND -> {
                        TYPE_S_PEN_SOUND
                    }
                    else -> -1
                }
            }
            return -1
        }

        @JvmStatic
        fun getTypeName(type: Int): String {
            when (type) {
                TYPE_FLOATING_ICON -> {
                    return TYPE_TAG_FLOATING_ICON
                }
                TYPE_AIR_COMMAND -> {
                    return TYPE_TAG_AIRCOMMAND_HOME
                }
                TYPE_HOVER_POINTER -> {
                    return TYPE_TAG_HOVER_ICON
                }
                TYPE_S_PEN_SOUND -> {
                    return TYPE_TAG_SPEN_SOUND
                }
            }
            return ""
        }

        @JvmStatic
        fun generateDataList(): List<MutableList<Metadata>> {
            val dataList: MutableList<MutableList<Metadata>> = ArrayList()
            for (t in 0 until TOTAL_TYPE_CNT) {
                dataList.add(ArrayList())
            }
            return dataList
        }
    }
}
