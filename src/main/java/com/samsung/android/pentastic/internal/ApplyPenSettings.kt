/*
 * Pushes the user's saved S Pen choices to the system after the plugin service has been bound,
 * then unbinds it. Each choice is an integer preference used as an index into one of the metadata
 * lists: list 0 for the air command action, 2 for the hover icon and 3 for the pen sound. The air
 * command block runs only when the chosen item's description is not "Default". The hover icon is
 * scaled, written to a temporary file and handed to the gesture manager as a file descriptor.
 * Unbinding must come last, after every push.
 */
package com.samsung.android.pentastic.internal

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.reflection.SpenGestureManagerWrapper
import com.samsung.android.pentastic.common.utils.BackgroundSettingUtils
import com.samsung.android.pentastic.common.utils.FloatingIconUtils
import com.samsung.android.pentastic.common.utils.HoverIconUtils
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.LocalFileUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.pentastic.common.utils.SoundFileUtils
import com.samsung.android.pentastic.settings.data.MetadataContainer
import com.samsung.android.pentastic.ui.base.PluginServiceManager
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

suspend fun clearFloatingIconAndUnbind(
    applicationContext: Context,
    pluginServiceManager: PluginServiceManager
) {
    // Checks for cancellation and lets other coroutines run before the floating icon is reset and
    // the service is unbound.
    yield()
    FloatingIconUtils.setAllToAirCommand(applicationContext, pluginServiceManager)
    pluginServiceManager.unbind()
}

suspend fun applyPenSettings(
    applicationContext: Context,
    pluginServiceManager: PluginServiceManager
) {
    // bind() has just been called and every push is a no-op until the service is connected.
    delay(Constants.PLUGIN_SERVICE_BIND_DELAY)
    val metadataContainer = MetadataContainer(applicationContext.applicationContext)
    metadataContainer.loadAllApplicationMetaData()

    val spenGestureManagerWrapper = SpenGestureManagerWrapper(applicationContext.applicationContext)
    val currentPenAction = PreferenceUtils.readInteger(applicationContext, "air_command", 0)

    // Needs list 0 to be non-null and the stored index to be inside its range, otherwise this
    // throws.
    val actionContentsItem = metadataContainer.getDataList(0)!!.get(currentPenAction)

    // If choose default do nothing to keep the default behaviour.
    if ("Default" != actionContentsItem.description) {
        var homeComponent: ComponentName? = null
        if (!TextUtils.isEmpty(actionContentsItem.homeClass) && !TextUtils.isEmpty(actionContentsItem.homePackage)) {
            homeComponent = ComponentName(
                actionContentsItem.homePackage,
                actionContentsItem.homeClass
            )
        }
        BackgroundSettingUtils.setAllToAirCommand(
            applicationContext,
            actionContentsItem,
            pluginServiceManager
        )
        pluginServiceManager.setHomeControllerComponent(homeComponent)
    }

    // Floating icon block
    if (Features.isFloatingIconSupported(applicationContext)) {
        FloatingIconUtils.setAllToAirCommand(applicationContext, pluginServiceManager)
    }

    // Pen Hover Icon block
    val contentsItem = metadataContainer.getDataList(2)!!.get(
        PreferenceUtils.readInteger(applicationContext, "pointer", 0)
    )
    // Maps the stored step to a scale factor, for example the default 2 gives (2 + 3) * 0.15 =
    // 0.75. Any stored value of -3 or lower gives 0 or less, which skips the hover icon block.
    val hoverIconScale = (PreferenceUtils.readInteger(applicationContext, "pointer_scale", 2) + 3) * 0.15f
    if ("Custom" == contentsItem.description &&
        !PreferenceUtils.readBoolean(applicationContext, "custom_pointer_mark", false)
    ) {
        // Reset hotspot value to disable the pointer mark
        contentsItem.hotspotX = -1000f
        contentsItem.hotspotY = -1000f
    }

    if (hoverIconScale > 0.0f) {

        // Custom items take their bitmap from the icon saved by HoverIconUtils, while others load
        // it from the resources of their own package when they name a resource.
        if (contentsItem.isCustom) {
            val bitmap = HoverIconUtils.loadHoverIcon(applicationContext)
            // Override the icon object with the new one
            contentsItem.icon = bitmap
        } else if (!TextUtils.isEmpty(contentsItem.iconResName)) {
            val cachePackageName = contentsItem.packageName
            val cacheResources = ResourceUtils.getResources(
                applicationContext,
                cachePackageName
            )
            val bitmap = ImageUtils.drawableToBitmap(
                ResourceUtils.loadDrawable(
                    contentsItem.packageName,
                    cacheResources,
                    contentsItem.iconResName
                )
            )
            // Override the icon object with the new one
            contentsItem.icon = bitmap
        }
        val bitmap = contentsItem.getScaledHoverIcon(hoverIconScale, applicationContext)
        // With no scaled bitmap, the system hover icon is reset instead of set.
        if (bitmap == null) {
            spenGestureManagerWrapper.resetPenHoverIcon(applicationContext)
        } else {
            // The bitmap is stored under a fixed name and read back, because setPenHoverIcon takes
            // a file descriptor rather than a bitmap.
            LocalFileUtils.saveImageToStorage(
                applicationContext,
                bitmap,
                "temp_pen_hover_icon"
            )

            // use closes the stream only after setPenHoverIcon returns. An IOException is only
            // logged, so the sound block still runs.
            try {
                LocalFileUtils.getLocalFileInputStream(
                    applicationContext,
                    "temp_pen_hover_icon"
                ).use { inputStream ->
                    val fileDescriptor = inputStream?.getFD()
                    if (fileDescriptor == null) {
                        spenGestureManagerWrapper.resetPenHoverIcon(applicationContext)
                    } else {
                        spenGestureManagerWrapper.setPenHoverIcon(
                            applicationContext,
                            fileDescriptor,
                            contentsItem.getHotspotX(hoverIconScale),
                            contentsItem.getHotspotY(hoverIconScale)
                        )
                    }
                }
            } catch (exp: IOException) {
                Log.e("SmartSwitchBnR", "set hover icon into system error = " + exp)
            }
        }
    }

    // Pen Sound block
    val contentsItem2 = metadataContainer.getDataList(3)!!.get(
        PreferenceUtils.readInteger(applicationContext, "sounds", 0)
    )
    SoundFileUtils.setSPenSoundIntoSystem(
        applicationContext,
        spenGestureManagerWrapper,
        contentsItem2
    )

    // Comes after every push, since pushes made through the manager need the binding that this
    // ends.
    pluginServiceManager.unbind()
}
