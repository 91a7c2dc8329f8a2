/*
 * Marshals one log call into a binder transaction on the agent's log service. The token, report
 * id, timestamp and message go in that order, and the reply is checked for a remote exception.
 */
package com.samsung.android.pentastic.internal

import android.os.IBinder
import android.os.Parcel

/**
 * Client side of the agent's log service binder.
 */
class RemoteInterfaceProxy(private val remote: IBinder) : RemoteInterface {

    override fun asBinder(): IBinder = remote

    fun sendLog(reportId: String, timestamp: Long, message: String) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The service reads the parcel in write order, so these four writes must keep this
            // sequence.
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeString(reportId)
            data.writeLong(timestamp)
            data.writeString(message)
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)
            reply.readException()
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle()
            data.recycle()
        }
    }

    companion object {
        const val DESCRIPTOR = "com.sec.android.diagmonagent.sa.ILogService"
    }
}
