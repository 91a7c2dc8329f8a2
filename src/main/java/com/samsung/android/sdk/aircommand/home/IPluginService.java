/*
 * Binder interface for a plugin service whose calls set and get the home controller component,
 * store a string preference, save a file from a ParcelFileDescriptor, clear everything and report
 * the supported SDK version. Callers get an implementation through Stub.asInterface, which returns
 * the local object inside the same process and a Proxy otherwise. The Proxy writes each call into
 * a Parcel and sends it with the call's transaction code. Stub.onTransact checks the interface
 * token, reads the arguments in the order the proxy wrote them, calls the abstract method and
 * writes the reply. Nullable Parcelables travel through _Parcel as an int presence flag followed
 * by the object.
 */
package com.samsung.android.sdk.aircommand.home;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPluginService extends IInterface {
    /**
     * Interface token that every proxy call writes first and that onTransact checks; both sides
     * must use the identical string.
     */
    public static final String DESCRIPTOR = "com.samsung.android.sdk.aircommand.home.IPluginService";

    void clearAll() throws RemoteException;

    ComponentName getHomeControllerComponent() throws RemoteException;

    int getSupportedSdkVersion() throws RemoteException;

    void saveFile(String fileName, ParcelFileDescriptor descriptor) throws RemoteException;

    void setHomeControllerComponent(ComponentName componentName) throws RemoteException;

    void setSharedPreference(String key, String value) throws RemoteException;

    /**
     * No-op implementation: setters do nothing, getters return null or 0, and asBinder returns
     * null, so no binder backs it.
     */
    public class Default implements IPluginService {
        @Override
        public void clearAll() {
        }

        @Override
        public ComponentName getHomeControllerComponent() {
            return null;
        }

        @Override
        public int getSupportedSdkVersion() {
            return 0;
        }

        @Override
        public void saveFile(String filePath, ParcelFileDescriptor fd) {
        }

        @Override
        public void setHomeControllerComponent(ComponentName componentName) {
        }

        @Override
        public void setSharedPreference(String key, String value) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Helpers for nullable Parcelables: a leading int of 1 means an object follows, and 0 means
     * null with nothing after it.
     */
    class _Parcel {
        /**
         * For a value this writes 1 followed by the object's own data; for null it writes only 0.
         * readTypedObject must read the same layout.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel out, T s, int parcelableFlags) {
            if (s != null) {
                out.writeInt(1);
                s.writeToParcel(out, parcelableFlags);
                return;
            }
            out.writeInt(0);
        }

        private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
            // Any nonzero flag counts as present, and the creator then reads the object from the
            // current position.
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            }
            return null;
        }

        /**
         * Untyped wrappers, so callers holding a raw Parcelable.Creator can use the typed helpers;
         * the caller casts the result.
         */
        public static Object readParcelObject(Parcel in, Parcelable.Creator creator) {
            return readTypedObject(in, creator);
        }

        public static void writeParcelObject(Parcel out, Parcelable value, int parcelableFlags) {
            writeTypedObject(out, value, parcelableFlags);
        }
    }

    public abstract class Stub extends Binder implements IPluginService {
        /**
         * Transaction codes shared by Proxy and onTransact, so a change must be made on both sides
         * together. All six values, 1 through 6, lie in the FIRST_CALL_TRANSACTION to
         * LAST_CALL_TRANSACTION range, so every call has its interface token checked.
         */
        static final int TRANSACTION_clearAll = 5;
        static final int TRANSACTION_getHomeControllerComponent = 2;
        static final int TRANSACTION_getSupportedSdkVersion = 6;
        static final int TRANSACTION_saveFile = 4;
        static final int TRANSACTION_setHomeControllerComponent = 1;
        static final int TRANSACTION_setSharedPreference = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            attachInterface(this, IPluginService.DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in the same process returns the Stub itself. A remote binder returns null,
            // and the instanceof check also rejects a local object of another type, so a Proxy is
            // built in both cases.
            IInterface iInterface = obj.queryLocalInterface(IPluginService.DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IPluginService)) {
                return new Proxy(obj);
            }
            return (IPluginService) iInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range carry a token. enforceInterface throws if the
            // caller's token differs from DESCRIPTOR, and system codes skip this check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IPluginService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                // Answers the framework's descriptor query with DESCRIPTOR without dispatching to
                // any method.
                reply.writeString(IPluginService.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setHomeControllerComponent:
                    // A null ComponentName sent by the proxy arrives here as null because of the
                    // presence flag.
                    setHomeControllerComponent((ComponentName) _Parcel.readParcelObject(data, ComponentName.CREATOR));
                    // The no-exception header goes into the reply before any return value, because
                    // the proxy calls readException before reading results.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getHomeControllerComponent:
                    ComponentName homeControllerComponent = getHomeControllerComponent();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the ComponentName that it is being
                    // written as a return value; a null result is sent as a lone 0 flag.
                    _Parcel.writeParcelObject(reply, homeControllerComponent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_setSharedPreference:
                    // Arguments are read in the order the proxy writes them: key, then value.
                    setSharedPreference(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_saveFile:
                    // The file name is read first and then the optional descriptor, which is the
                    // order Proxy.saveFile writes them.
                    saveFile(data.readString(), (ParcelFileDescriptor) _Parcel.readParcelObject(data, ParcelFileDescriptor.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearAll:
                    clearAll();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSupportedSdkVersion:
                    int supportedSdkVersion = getSupportedSdkVersion();
                    reply.writeNoException();
                    // The int follows the no-exception header, and Proxy.getSupportedSdkVersion
                    // reads them in that order.
                    reply.writeInt(supportedSdkVersion);
                    return true;
                default:
                    // Unknown codes, and system codes other than INTERFACE_TRANSACTION, fall
                    // through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the interface. Each method obtains two Parcels, writes the token and the
         * arguments, and calls transact with flags 0, so the call waits for the reply. It then
         * rethrows any exception the service recorded and recycles both Parcels in finally, even
         * when transact or readException throws.
         */
        public static class Proxy implements IPluginService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of IPluginService; it returns the same token the proxy writes into each
             * request.
             */
            public String getInterfaceDescriptor() {
                return IPluginService.DESCRIPTOR;
            }

            @Override
            public void setHomeControllerComponent(ComponentName componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPluginService.DESCRIPTOR);
                    _Parcel.writeParcelObject(data, componentName, 0);
                    this.mRemote.transact(Stub.TRANSACTION_setHomeControllerComponent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ComponentName getHomeControllerComponent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPluginService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getHomeControllerComponent, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag and then the component, so a null result from the
                    // service comes back as null.
                    return (ComponentName) _Parcel.readParcelObject(reply, ComponentName.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSharedPreference(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPluginService.DESCRIPTOR);
                    data.writeString(key);
                    // The key then value order must match the two readString calls in onTransact.
                    data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_setSharedPreference, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void saveFile(String fileName, ParcelFileDescriptor fd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPluginService.DESCRIPTOR);
                    data.writeString(fileName);
                    // A null descriptor is sent as a lone 0 flag and arrives at the service as
                    // null.
                    _Parcel.writeParcelObject(data, fd, 0);
                    this.mRemote.transact(Stub.TRANSACTION_saveFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPluginService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_clearAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSupportedSdkVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPluginService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getSupportedSdkVersion, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException has consumed the header that
                    // comes before it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
