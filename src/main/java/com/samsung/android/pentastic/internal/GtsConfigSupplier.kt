/*
 * Computes one value on demand when invoked as a function, with kind chosen when it is built and
 * the owning provider supplying the context. Kind 0 loads a GtsConfiguration and falls back to one
 * built from package data whenever loading throws or is not chosen. Any other kind reads an
 * integer resource. The result type is Any?, so callers must cast it to the type that matches
 * kind.
 */
package com.samsung.android.pentastic.internal

import android.content.pm.PackageManager
import android.os.Build
import com.samsung.android.gtscell.data.GtsConfiguration
import com.samsung.android.pentastic.R
import kotlin.text.StringsKt

/**
 * Kind 0 supplies the [GtsConfiguration] of this package; any other kind supplies the
 * gts-cell version resource, or -1 without a context.
 */
@Suppress("LocalVariableName")
class GtsConfigSupplier(
    private val provider: GtsContentProvider,
    private val kind: Int
) : () -> Any? {
    /**
     * Each call recomputes the value; nothing is cached between invocations.
     */
    override fun invoke(): Any? {
        var ret: Any?
        when (kind) {
            0 -> {
                val provider = provider
                // Kind 0 needs the provider to have a context; a null context throws here, outside
                // the runCatching fallback.
                val context = provider.context!!
                ret = runCatching {
                    // GtsConfigLoader is used only when StringsKt.s(propertyName) returns true.
                    // Otherwise a minimal configuration is built directly from package data.
                    if (StringsKt.s(propertyName)) {
                        GtsConfigLoader.load(context)
                    } else {
                        // The minimal configuration holds the package name, its version code, its
                        // version name ("" if the package is not found), five empty strings, the
                        // SDK level and -1.
                        val packageName = context.packageName
                        val gtsVersionCode = ClientUtils.getVersionCode(context, packageName)
                        val gtsVersionName =
                            packageName?.toString()?.let {
                                try {
                                    context.packageManager.getPackageInfo(it, 0)
                                } catch (ignore: PackageManager.NameNotFoundException) {
                                    null
                                }
                            }?.run {
                                versionName
                            } ?: ""
                        GtsConfiguration(
                            packageName,
                            gtsVersionCode,
                            gtsVersionName,
                            "",
                            "",
                            "",
                            "",
                            "",
                            Build.VERSION.SDK_INT,
                            -1
                        )
                    }
                }.getOrElse {
                    // Any exception from the loader or from the direct build ends here and yields
                    // the same minimal configuration, so kind 0 returns a configuration unless
                    // this fallback throws as well.
                    val packageName =
                        context.packageName
                    val gtsVersionCode = ClientUtils.getVersionCode(context, packageName)
                    val gtsVersionName =
                        packageName?.toString()?.let {
                            try {
                                context.packageManager.getPackageInfo(it, 0)
                            } catch (ignore: PackageManager.NameNotFoundException) {
                                null
                            }
                        }?.run {
                            versionName
                        } ?: ""
                    GtsConfiguration(
                        packageName,
                        gtsVersionCode,
                        gtsVersionName,
                        "",
                        "",
                        "",
                        "",
                        "",
                        Build.VERSION.SDK_INT,
                        -1
                    )
                }
            }

            else -> {
                // A null context and null resources both lead to -1, so callers can treat -1 as
                // "version unknown".
                ret =
                    provider.context?.resources?.getInteger(R.integer.gts_cell_version) ?: -1
            }
        }
        return ret
    }
}
