/*
 * A parcelable callback that carries a binder across processes. The listener constructor builds a
 * stub around this object, and writeToParcel sends only that stub's binder. The parcel constructor
 * rebuilds the callback from that binder as a local interface or a proxy. sendResult then calls
 * through whichever callback was set.
 */
package com.samsung.android.gtscell

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import com.samsung.android.pentastic.internal.IRemoteCallback
import com.samsung.android.pentastic.internal.RemoteCallbackCreator
import com.samsung.android.pentastic.internal.RemoteCallbackListener
import com.samsung.android.pentastic.internal.RemoteCallbackProxy
import com.samsung.android.pentastic.internal.RemoteCallbackStub

class RemoteCallback : Parcelable {
    private var listener: RemoteCallbackListener? = null
    private val handler: Handler?
    private val callback: IRemoteCallback

    /**
     * The listener and handler stay on this instance; the parcel constructor sets handler to null
     * and leaves listener null.
     */
    constructor(listener: RemoteCallbackListener?, handler: Handler? = null) {
        this.listener = listener
        this.handler = handler
        callback = RemoteCallbackStub(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A RemoteException is caught and ignored, so a failed delivery gives the caller no signal.
     */
    fun sendResult(result: Bundle?) {
        try {
            callback.sendResult(result)
        } catch (e: RemoteException) {
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the binder crosses the parcel; flags are not used.
        parcel.writeStrongBinder(callback.asBinder())
    }

    companion object {
        @JvmField
        val CREATOR = RemoteCallbackCreator()

    }

    constructor(`in`: Parcel) {
        handler = null
        var proxy: IRemoteCallback? = null
        val strongBinder: IBinder? = `in`.readStrongBinder()
        // Use the local stub when in the same process, otherwise wrap the binder in a proxy.
        if (strongBinder != null) {
            val iface =
                strongBinder.queryLocalInterface("com.samsung.android.gtscell.IRemoteCallback")
            // The type check keeps a local object of another type under the same descriptor from
            // being used as IRemoteCallback.
            proxy = if (iface != null && iface is IRemoteCallback) iface else {
                RemoteCallbackProxy().apply {
                    binder = strongBinder
                }
            }
        }
        // If the parcel held a null binder, proxy stays null and checkNotNull throws
        // IllegalStateException.
        callback = checkNotNull(proxy)
    }
}
