/*
 * Maps the two request actions to mode 0 (backup) or 1 (restore) and ignores any other action. It
 * packs the extras into a BnrTaskRequest and runs BnrTask on a new thread, while goAsync keeps the
 * broadcast open.
 */
package com.samsung.android.pentastic.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.samsung.android.pentastic.internal.BnrTask
import com.samsung.android.pentastic.internal.BnrTaskRequest

/**
 * Takes the backup service's backup and restore requests and runs one BnrTask for each, off the
 * main thread. BnrTask sends the response broadcast.
 */
class BnrRequestReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val mode = when (intent.action) {
            "com.samsung.android.intent.action.REQUEST_BACKUP_PENTASTIC" -> 0
            "com.samsung.android.intent.action.REQUEST_RESTORE_PENTASTIC" -> 1
            else -> return
        }
        // URIS and PASSWORD are required, so a request without them throws here, before goAsync is
        // called.
        val request = BnrTaskRequest(
            intent.getStringExtra("EXPORT_SESSION_TIME"),
            intent.getStringExtra("SOURCE"),
            intent.getParcelableArrayListExtra<Uri>("URIS")!!,
            intent.getStringExtra("PASSWORD")!!,
            intent.getIntExtra("ENCRYPTION_TYPE", 0)
        )
        val pendingResult = goAsync()
        Thread {
            BnrTask(context.applicationContext, request, mode).run()
            // finish comes only after run returns, so the broadcast stays pending until BnrTask
            // has sent its response.
            pendingResult.finish()
        }.start()
    }
}
