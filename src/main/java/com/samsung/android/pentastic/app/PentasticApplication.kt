/*
 * Runs at app startup to set up diagnostic logging, register a custom DiagMon configuration when
 * the agent package is installed, and install a crash handler, then updates the settings shortcut
 * and calls SAUtils.setConfiguration. The AnalyticsTask built here carries the service key and, in
 * cipher, the application itself. Once stored in DiagmonConfig.configuration, it is read by the
 * token builder, ClientRegistrationTask and CrashLogHandler. Order matters: the configuration must
 * be stored before the uncaught-exception block, which reads it back from DiagmonConfig and
 * re-initialises DiagmonSdk from its cipher and key.
 */
package com.samsung.android.pentastic.app

import android.app.Application
import android.content.pm.PackageManager
import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.SettingsUtils
import com.samsung.android.pentastic.common.utils.sa.SAUtils
import com.samsung.android.pentastic.internal.AnalyticsTask
import com.samsung.android.pentastic.internal.ClientRegistrationTask
import com.samsung.android.pentastic.internal.ClientUtils
import com.samsung.android.pentastic.internal.DiagmonConfig
import com.samsung.android.pentastic.internal.CrashLogHandler
import com.samsung.android.pentastic.internal.DiagLog
import com.samsung.android.pentastic.internal.DiagmonAgentInfo
import com.samsung.android.pentastic.internal.DiagmonSdk

class PentasticApplication: Application() {

    val logTag = "PentasticApplication"

    override fun onCreate() {
        super.onCreate()
        Log.e(logTag, "onCreate 2.3.19")

        // The key starts empty and gets the service ID only after the agent-state check. Cipher
        // holds this Application so the crash-handler block can cast it back.
        val configuration = AnalyticsTask(1).apply {
            key = ""
            cipher = this@PentasticApplication
        }
        DiagLog.init(this)
        // salt is set only when the agent state is 1 (an older agent); otherwise it keeps the
        // AnalyticsTask default.
        if (DiagmonAgentInfo.getAgentState(this) == 1) {
            configuration.salt = ClientUtils(22)
        }
        configuration.key = Constants.SERVICE_ID_DIAGMON

        // Version code of the DiagMon agent, 0 when it is not installed
        var dmaVersionCode = 0
        try {
            dmaVersionCode = packageManager.getPackageInfo("com.sec.android.diagmonagent", 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            DiagmonSdk.error("DMA Client is not exist")
        }
        // Zero means the agent package is missing, so the custom configuration is skipped; the
        // uncaught-exception block below still runs against whatever
        // DiagmonConfig.configuration already holds.
        if (dmaVersionCode == 0) {
            android.util.Log.w(DiagmonAgentInfo.tag, "It is not supported : NO_DMA")
        } else {
            DiagmonSdk.init(this, configuration.key as String)

            // When the type is 2, the custom configuration is refused with a warning, and
            // DiagmonConfig.configuration and its type stay as they were; type 3 is set only in
            // the else branch.
            if (DiagmonConfig.currentConfigType == 2) {
                DiagmonSdk.warn("You can't use setConfiguration with enableDefaultConfiguration")
            } else {
                DiagmonConfig.configuration = configuration
                DiagmonConfig.currentConfigType = 3
                DiagmonSdk.debug("setConfiguration type : CUSTOM")
                try {
                    // The token is built and the task registered under the DiagmonConfig class
                    // lock, so configuration and configToken are read as a matching pair.
                    synchronized(DiagmonConfig::class.java) {
                        DiagmonConfig.configToken =
                            DiagmonConfig.buildConfigToken(DiagmonConfig.configuration)
                        ClientUtils.getInstance()
                        val task = ClientRegistrationTask(
                            DiagmonConfig.configuration, DiagmonConfig.configToken
                        )

                        ClientUtils.execute(task)
                    }
                } catch (e: Exception) {
                    DiagmonSdk.error("failed to setConfiguration$e")
                }
            }
        }
        try {
            val currentConfiguration = DiagmonConfig.configuration
            if (currentConfiguration == null) {
                android.util.Log.w(
                    DiagmonAgentInfo.tag,
                    "UncaughtExceptionLogging can't be enabled because Configuration is null"
                )
            } else {
                // The casts require cipher to be a PentasticApplication and key to be a String;
                // anything else throws ClassCastException, which the outer catch turns into an
                // error log.
                DiagmonSdk.init(
                    currentConfiguration.cipher as PentasticApplication,
                    currentConfiguration.key as String
                )

                // The isUncaughtEnabled flag lets the handler be installed only once per process,
                // so a repeated pass cannot wrap CrashLogHandler around another CrashLogHandler.
                if (DiagmonConfig.currentConfigType == 1) {
                    DiagmonSdk.warn("You first have to call configuration method")
                } else if (DiagmonConfig.isUncaughtEnabled) {
                    DiagmonSdk.warn("UncaughtExceptionLogging is already enabled")
                } else {
                    DiagmonConfig.isUncaughtEnabled = true
                    // The previous default handler is kept in DiagmonConfig and handed to
                    // CrashLogHandler.
                    DiagmonConfig.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler(
                        CrashLogHandler(
                            this,
                            DiagmonConfig.previousHandler,
                            DiagmonConfig.configuration
                        )
                    )
                }
            }
        } catch (e: Exception) {
            DiagmonSdk.error("failed to enableUncaughtExceptionLogging$e")
        }

        // These calls sit after both try blocks, so a DiagMon exception caught above does not stop
        // them.
        SettingsUtils.updateShortcutIfNeeded(this)

        SAUtils.setConfiguration(this)
    }
}
