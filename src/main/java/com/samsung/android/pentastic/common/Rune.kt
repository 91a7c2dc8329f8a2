package com.samsung.android.pentastic.common

import android.os.Build
import com.samsung.android.feature.SemFloatingFeature
import com.samsung.android.pentastic.common.reflection.ReflectionUtils

object Rune {

    @JvmField
    val SUPPORT_DEVICE_BLUR = SemFloatingFeature.getInstance()
        .getBoolean("SEC_FLOATING_FEATURE_GRAPHICS_SUPPORT_3D_SURFACE_TRANSITION_FLAG")

    /**
     * SEM_PLATFORM_INT of 160000 or more is the 16.0 series and 170000 or more is the 17.0 series;
     * both flags are fixed when Rune is first loaded.
     */
    private val SEM_PLATFORM_INT = try {
        ReflectionUtils.getStaticObjectField(Build.VERSION::class.java, "SEM_PLATFORM_INT") as Int
    } catch (e: Exception) {
        0 // not a vendor platform
    }
    private val SEP_160_SERIES = SEM_PLATFORM_INT >= (10000 * 16)
    private val SEP_170_SERIES = SEM_PLATFORM_INT >= (10000 * 17)

    const val SUPPORT_SMART_SWITCH = true

    /**
     * META DATA
     */
    const val SUPPORT_META_DATA_PLUGIN = false

    const val SUPPORT_GOODLOCK_SEARCH = false

    /**
     * Screen write of One UI 7, SEP 16.0 and later
     */
    @JvmField
    val SUPPORT_SCREEN_WRITE_ONEUI_7 = SEP_160_SERIES

    /**
     * Floating app bar of One UI 8.5, SEP 17.0 and later
     */
    @JvmField
    val SUPPORT_FLOATING_APP_BAR_ONEUI_85 = SEP_170_SERIES
}
