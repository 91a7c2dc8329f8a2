/*
 * Binds to the aircommand PluginService and forwards calls to it through its IPluginService
 * interface. Calls made before the connection arrives or after a disconnect are skipped, and the
 * getter returns null. Remote failures are logged, not thrown. bind must run before any call can
 * reach the service. unbind releases the binding only if bind got past bindService.
 */
package com.samsung.android.pentastic.ui.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteException

import com.samsung.android.pentastic.common.Log
import com.samsung.android.sdk.aircommand.home.IPluginService

class PluginServiceManager(private val mContext: Context) {
    /**
     * Set on connect and cleared on disconnect. Every forwarding method checks it first.
     */
    private var mPluginService: IPluginService? = null
    private var mService: IBinder? = null
    /**
     * True only after bindService returned without a SecurityException, so unbind never unbinds a
     * connection that was not bound.
     */
    private var mShouldUnbind = false

    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mService = service
            mPluginService = IPluginService.Stub.asInterface(
                service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mPluginService = null
        }
    }

    /**
     * Binding is asynchronous, so mPluginService stays null until onServiceConnected runs. Calls
     * made right after bind do nothing.
     */
    fun bind() {
        try {
            val intent = Intent()
            intent.setClassName("com.samsung.android.service.aircommand",
                "com.samsung.android.service.aircommand.plugin.PluginService")
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            mShouldUnbind = true
        } catch (e: SecurityException) {
            Log.e(TAG, "bind to service error : $e")
        }
    }

    fun clearAll() {
        if (mPluginService == null) {
            return
        }
        try {
            mPluginService!!.clearAll()
        } catch (e: RemoteException) {
            Log.e(TAG, "Clear all data in the air command failed.", e)
        }
    }

    /**
     * Returns null both when not connected and when the remote call fails.
     */
    fun getHomeControllerComponent(): ComponentName? {
        if (mPluginService == null) {
            return null
        }
        try {
            return mPluginService!!.homeControllerComponent
        } catch (e: RemoteException) {
            Log.e(TAG, "get home controller component error : $e")
        }
        return null
    }

    fun saveFile(fileName: String?, pfd: ParcelFileDescriptor?) {
        if (mPluginService == null) {
            return
        }
        try {
            mPluginService!!.saveFile(fileName, pfd)
        } catch (e: RemoteException) {
            Log.e(TAG, "Save background image to air command failed.", e)
        }
    }

    fun setHomeControllerComponent(cn: ComponentName?) {
        if (mPluginService == null) {
            return
        }
        try {
            mPluginService!!.setHomeControllerComponent(cn)
        } catch (e: RemoteException) {
            Log.e(TAG, "set home controller component error : $e")
        }
    }

    fun setSharedPreference(key: String?, value: String?) {
        if (mPluginService == null) {
            return
        }
        try {
            mPluginService!!.setSharedPreference(key, value)
        } catch (e: RemoteException) {
            Log.e(TAG, "Set background settings value to AirCommand failed.", e)
        }
    }

    /**
     * Clears the flag either way, so a repeated unbind does nothing.
     */
    fun unbind() {
        if (mShouldUnbind) {
            mContext.unbindService(mConnection)
        }
        mShouldUnbind = false
    }

    companion object {
        private const val TAG = "PluginServiceManager"
    }
}
