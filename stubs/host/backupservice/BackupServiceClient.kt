// Stands in for the backup service's side of a backup or restore: it serves its documents through
// FolderDocumentsProvider, sends the request broadcast with a password and an encryption type, and
// reads the response broadcast.
package backupservice

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class BackupServiceClient(private val context: Context, private val folder: File) {
    init {
        val info = ProviderInfo().apply {
            authority = AUTHORITY
            packageName = "backupservice"
            name = FolderDocumentsProvider::class.java.name
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(info).get().folder = folder
        // DocumentsContract.isDocumentUri looks the authority up among the documents providers.
        shadowOf(context.packageManager).addOrUpdateProvider(info)
        shadowOf(context.packageManager).addIntentFilterForProvider(
            ComponentName(info.packageName, info.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
    }

    /** Hands the app a new, empty ResultData.zip document below the base for the archive. */
    fun backup(password: String, encryptionType: Int): Intent? {
        File(folder, "$BASE/ResultData.zip").apply { parentFile!!.mkdirs() }.createNewFile()
        return request("BACKUP", listOf("$BASE/ResultData.zip"), password, encryptionType)
    }

    /** Hands the app the base document followed by every document below it. */
    fun restore(password: String, encryptionType: Int): Intent? {
        val below = File(folder, BASE).list().orEmpty().map { "$BASE/$it" }
        return request("RESTORE", listOf(BASE) + below, password, encryptionType)
    }

    /** The response broadcast, or null when none came within ten seconds. */
    private fun request(kind: String, documentIds: List<String>, password: String, encryptionType: Int): Intent? {
        var response: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                response = intent
            }
        }
        context.registerReceiver(receiver, IntentFilter("com.samsung.android.intent.action.RESPONSE_${kind}_PENTASTIC"),
            PERMISSION, null, Context.RECEIVER_EXPORTED)
        val uris = documentIds.map { DocumentsContract.buildDocumentUri(AUTHORITY, it) }
        context.sendBroadcast(Intent("com.samsung.android.intent.action.REQUEST_${kind}_PENTASTIC")
            .setPackage(context.packageName)
            .putExtra("EXPORT_SESSION_TIME", System.currentTimeMillis().toString())
            .putExtra("SOURCE", "backupservice")
            .putParcelableArrayListExtra("URIS", ArrayList<Uri>(uris))
            .putExtra("PASSWORD", password)
            .putExtra("ENCRYPTION_TYPE", encryptionType))
        // The app answers from a thread of its own; its broadcasts reach the main looper.
        val end = System.currentTimeMillis() + 10_000
        while (response == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        context.unregisterReceiver(receiver)
        return response
    }

    companion object {
        const val AUTHORITY = "backupservice.documents"
        const val BASE = "Backup"
        const val PERMISSION = "com.wssnps.permission.COM_WSSNPS"
    }
}
