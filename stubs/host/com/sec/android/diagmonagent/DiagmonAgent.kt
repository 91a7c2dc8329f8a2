// Stands in for the diagnostics agent app (com.sec.android.diagmonagent): its provider (content://com.sec.android.log.diagmonagent/,
// the app's DiagmonAgentInfo.PROVIDER_URI) that hands out device ids and takes service registrations and crash reports,
// and its analytics log provider (content://com.sec.android.log.diagmonagent.sa/log) that takes log rows. It keeps all it receives.
package com.sec.android.diagmonagent

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

const val AGENT_PACKAGE = "com.sec.android.diagmonagent"
const val AGENT_VERSION = 713000000L

/** The agent's provider: request_deviceid, register_service and event_report. */
class DiagmonAgentProvider : ContentProvider() {
    val deviceIds = mutableMapOf<String, String>()
    val registrations = CopyOnWriteArrayList<Bundle>()
    val reports = CopyOnWriteArrayList<Bundle>()

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val serviceId = extras?.getString("serviceId")
        return when (method) {
            "request_deviceid" -> Bundle().apply {
                putString("deviceId", synchronized(deviceIds) { deviceIds.getOrPut(serviceId ?: "") { UUID.randomUUID().toString() } })
            }
            "register_service" -> Bundle().apply {
                if (serviceId.isNullOrEmpty()) {
                    putString("result", "fail")
                } else {
                    registrations.add(Bundle(extras))
                    putString("result", "success")
                }
            }
            "event_report" -> Bundle().apply {
                reports.add(Bundle(extras))
                putString("result", "success")
            }
            else -> throw IllegalArgumentException("unknown method $method")
        }
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The agent's analytics log provider: keeps each inserted row and answers 0 (accepted) in the last path segment. */
class DiagmonLogProvider : ContentProvider() {
    val rows = CopyOnWriteArrayList<ContentValues>()

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        rows.add(ContentValues(values))
        return Uri.withAppendedPath(uri, "0")
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

class DiagmonAgent(val service: DiagmonAgentProvider, val log: DiagmonLogProvider)

/** Installs the agent package in Robolectric's package manager and registers its two providers. */
fun installDiagmonAgent(app: Application): DiagmonAgent {
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = AGENT_PACKAGE
        longVersionCode = AGENT_VERSION
        applicationInfo = ApplicationInfo().apply { packageName = AGENT_PACKAGE }
    })
    return DiagmonAgent(
        Robolectric.setupContentProvider(DiagmonAgentProvider::class.java, "com.sec.android.log.diagmonagent"),
        Robolectric.setupContentProvider(DiagmonLogProvider::class.java, "com.sec.android.log.diagmonagent.sa"),
    )
}
