/*
 * Binder interface that delivers CI application-info and module events to a listener, with the
 * stub and proxy pair that marshal them. A proxy writes the interface token, a presence flag and
 * the event into a parcel and sends it one-way; the receiving Stub checks the token, rebuilds the
 * event through its CREATOR and calls the matching on* method. A process-wide default
 * implementation can be set once, and the proxy uses it when transact reports failure. Default is
 * a no-op implementation.
 */
package com.obteria.amw.dvbci;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICIManagerCallback extends android.os.IInterface {
    void onAppInfoEvent(ApplicationInfoEvent event) throws RemoteException;
    void onModuleEvent(ModuleEvent event) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ICIManagerCallback {

        private static final String DESCRIPTOR = "com.obteria.amw.dvbci.ICIManagerCallback";
        /**
         * Stub.onTransact and Proxy must use the same codes; 1 selects onAppInfoEvent and 2
         * selects onModuleEvent.
         */
        static final int TRANSACTION_onAppInfoEvent = 1;
        static final int TRANSACTION_onModuleEvent = 2;

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obteria.amw.dvbci.ICIManagerCallback interface,
         * generating a proxy if needed.
         */
        public static ICIManagerCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder living in this process returns the stub itself, so calls skip parceling;
            // otherwise a Proxy wraps the binder and each call becomes a transaction.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICIManagerCallback))) {
                return ((ICIManagerCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static boolean setDefaultImpl(ICIManagerCallback impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                // The check comes before the null test, so once an implementation is set, every
                // further call throws, even one passing null.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl leaves the slot empty and returns false.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICIManagerCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without reading data.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAppInfoEvent: {
                    // Rejects a parcel whose leading interface token, written by the proxy's
                    // writeInterfaceToken, does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    ApplicationInfoEvent _arg0 = null;
                    // A leading int of 0 means the sender passed null, so the listener receives
                    // null; any nonzero value means the event fields follow.
                    if ((0 != data.readInt())) {
                        _arg0 = ApplicationInfoEvent.CREATOR.createFromParcel(data);
                    }
                    // Nothing is written to reply, matching the proxy's one-way transact that
                    // passes no reply parcel.
                    onAppInfoEvent(_arg0);
                    return true;
                }
                case TRANSACTION_onModuleEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    ModuleEvent _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = ModuleEvent.CREATOR.createFromParcel(data);
                    }
                    onModuleEvent(_arg0);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICIManagerCallback {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Static, so one default is shared by all proxies in the process.
             */
            public static ICIManagerCallback sDefaultImpl;
            @Override
            public void onAppInfoEvent(ApplicationInfoEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Write order is token, presence flag, then the event fields; onTransact reads
                    // them back in the same order.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why no reply parcel is obtained.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAppInfoEvent, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // When transact returns false and a default implementation is set, the
                    // original event is handed to it; otherwise nothing further happens.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAppInfoEvent(event);
                        return;
                    }
                } finally {
                    // The parcel is recycled on every path, including when transact or the default
                    // implementation throws.
                    _data.recycle();
                }
            }

            @Override
            public void onModuleEvent(ModuleEvent event) throws RemoteException {
                // Same sequence as onAppInfoEvent, with a ModuleEvent and transaction code 2.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onModuleEvent, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onModuleEvent(event);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

        }
    }

    /**
     * No-op implementation: both event methods do nothing and asBinder returns null, so it has no
     * binder to pass across processes.
     */
    class Default implements ICIManagerCallback {
        @Override
        public void onAppInfoEvent(ApplicationInfoEvent event) throws RemoteException {

        }

        @Override
        public void onModuleEvent(ModuleEvent event) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
