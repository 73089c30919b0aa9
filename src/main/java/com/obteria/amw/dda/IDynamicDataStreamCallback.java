/*
 * Defines a Binder callback interface through which one side hands the other its stream service
 * handle and pushes stream list, stream cache and download answer events. Stub runs on the
 * receiving side: it checks the interface token, unmarshals the single argument of each call and
 * dispatches to the matching method. Proxy runs on the calling side and marshals that argument
 * into a Parcel in the exact order Stub reads it back. Every Proxy call is sent one-way, so no
 * reply is read and the caller does not wait for the receiver. A process-wide default
 * implementation, settable once, takes over a call when transact reports failure.
 */
package com.obteria.amw.dda;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method returns void, which fits the one-way transport Proxy uses: the sender never learns
 * what the receiver did with an event.
 */
public interface IDynamicDataStreamCallback extends IInterface {

    /**
     * The handle travels as a strong binder, and the receiving Stub turns it back into an
     * interface with IDynamicDataStreamService.Stub.asInterface.
     */
    void setDynamicDataStreamService(IDynamicDataStreamService streamService) throws RemoteException;

    /**
     * The initial and update variants share one event type and differ only in their transaction
     * code, so the receiver can tell a first snapshot from later changes.
     */
    void notifyInitialStreamList(DynamicDataStreamListEvent streamListEvent) throws RemoteException;

    void notifyStreamListUpdate(DynamicDataStreamListEvent streamListEvent) throws RemoteException;

    void notifyInitialStreamCache(DynamicDataStreamCacheEventImpl streamCacheEvent) throws RemoteException;

    void notifyStreamCacheUpdate(DynamicDataStreamCacheEventImpl streamCacheEvent) throws RemoteException;


    /**
     * The argument is a DynamicDataStreamDownloadResponseEventImpl and, like the other event
     * arguments, may be null.
     */
    void notifyStreamDownloadAnswer(DynamicDataStreamDownloadResponseEventImpl streamCacheEvent) throws RemoteException;

    /**
     * Subclasses implement the six methods. The constructor attaches this object under DESCRIPTOR,
     * so asInterface called in the same process gets the object itself back from
     * queryLocalInterface.
     */
    abstract class Stub extends Binder implements IDynamicDataStreamCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Proxy writes this string as the interface token and Stub checks it with
         * enforceInterface, so both ends must use the identical string or every call fails that
         * check.
         */
        private static final String DESCRIPTOR = "com.obteria.amw.dda.IDynamicDataStreamCallback";

        /**
         * These codes form the wire contract between Proxy and Stub. Changing one means changing
         * both sides together. They start at 1, which is IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_setDynamicDataStreamService = 1;
        static final int TRANSACTION_notifyInitialStreamList = 2;
        static final int TRANSACTION_notifyStreamListUpdate = 3;
        static final int TRANSACTION_notifyInitialStreamCache = 4;
        static final int TRANSACTION_notifyStreamCacheUpdate = 5;
        static final int TRANSACTION_notifyStreamDownloadAnswer = 6;

        /**
         * A null binder gives null. A binder in this process that was attached under DESCRIPTOR
         * and implements this interface is returned as is, so calls skip parceling. Any other
         * binder is wrapped in a new Proxy.
         */
        public static IDynamicDataStreamCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof IDynamicDataStreamCallback))) {
                return ((IDynamicDataStreamCallback) iInterface);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token and reads one argument. The argument is either a strong
         * binder, or an int flag followed by the parcelable. The case then calls the
         * implementation and returns true to mark the code as handled. The reply parcel is never
         * written for these codes, because Proxy sends them one-way with no reply.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered before the
            // token check, and it is the only path here that writes to reply.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_setDynamicDataStreamService: {
                    // Parcel data is read strictly in order, so the token written first by Proxy
                    // has to be consumed before the argument.
                    data.enforceInterface(descriptor);
                    IDynamicDataStreamService arg0;
                    arg0 = IDynamicDataStreamService.Stub.asInterface(data.readStrongBinder());
                    this.setDynamicDataStreamService(arg0);
                    return true;
                }
                case TRANSACTION_notifyInitialStreamList: {
                    data.enforceInterface(descriptor);
                    DynamicDataStreamListEvent arg0;
                    // Example: Proxy with a non-null event writes 1 and then the event's fields,
                    // so here readInt gives 1 and CREATOR rebuilds the event. A null event was
                    // written as a lone 0, so nothing more is read and arg0 is null.
                    if ((data.readInt() != 0)) {
                        arg0 = DynamicDataStreamListEvent.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.notifyInitialStreamList(arg0);
                    return true;
                }
                case TRANSACTION_notifyStreamListUpdate: {
                    data.enforceInterface(descriptor);
                    DynamicDataStreamListEvent arg0;
                    if ((data.readInt() != 0)) {
                        arg0 = DynamicDataStreamListEvent.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.notifyStreamListUpdate(arg0);
                    return true;
                }
                case TRANSACTION_notifyInitialStreamCache: {
                    data.enforceInterface(descriptor);
                    DynamicDataStreamCacheEventImpl arg0;
                    if ((data.readInt() != 0)) {
                        arg0 = DynamicDataStreamCacheEventImpl.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.notifyInitialStreamCache(arg0);
                    return true;
                }
                case TRANSACTION_notifyStreamCacheUpdate: {
                    data.enforceInterface(descriptor);
                    DynamicDataStreamCacheEventImpl arg0;
                    if ((data.readInt() != 0)) {
                        arg0 = DynamicDataStreamCacheEventImpl.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.notifyStreamCacheUpdate(arg0);
                    return true;
                }
                case TRANSACTION_notifyStreamDownloadAnswer: {
                    data.enforceInterface(descriptor);
                    DynamicDataStreamDownloadResponseEventImpl arg0;
                    if ((data.readInt() != 0)) {
                        arg0 = DynamicDataStreamDownloadResponseEventImpl.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.notifyStreamDownloadAnswer(arg0);
                    return true;
                }
                default:
                    // Codes not listed above, other than INTERFACE_TRANSACTION, fall through to
                    // Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method obtains a pooled Parcel, writes the token and argument, and sends it with
         * FLAG_ONEWAY and a null reply parcel. The recycle in finally hands the Parcel back even
         * if writeToParcel or transact throws.
         */
        private static class Proxy implements IDynamicDataStreamCallback {
            /**
             * Static, so one default implementation is shared by every Proxy in the process. It is
             * assigned only through Stub.setDefaultImpl.
             */
            public static IDynamicDataStreamCallback sDefaultImpl;
            /**
             * Binder of the receiving object; every transaction goes through it, and asBinder
             * exposes it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor that Stub checks; it is not part of the interface and is
             * not called from this file.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void setDynamicDataStreamService(IDynamicDataStreamService streamService) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null service is written as a null binder, which the receiving Stub passes
                    // on to the implementation.
                    _data.writeStrongBinder((((streamService != null)) ? (streamService.asBinder()) : (null)));
                    // A false status sends the same call to the default implementation, if one is
                    // set. If none is set, the method returns with no error even though the call
                    // was not delivered.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDynamicDataStreamService, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IDynamicDataStreamCallback.Stub.getDefaultImpl() != null) {
                        IDynamicDataStreamCallback.Stub.getDefaultImpl().setDynamicDataStreamService(streamService);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override public void notifyInitialStreamList(DynamicDataStreamListEvent streamListEvent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag must precede the event's fields, to match the readInt that
                    // Stub.onTransact does first.
                    if ((streamListEvent != null)) {
                        _data.writeInt(1);
                        // Flags of 0 write the event as a plain argument with no return-value
                        // semantics.
                        streamListEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyInitialStreamList, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IDynamicDataStreamCallback.Stub.getDefaultImpl() != null) {
                        IDynamicDataStreamCallback.Stub.getDefaultImpl().notifyInitialStreamList(streamListEvent);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override public void notifyStreamListUpdate(DynamicDataStreamListEvent streamListEvent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((streamListEvent != null)) {
                        _data.writeInt(1);
                        streamListEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same pattern as the initial list call, except for the transaction code, so
                    // the receiver's notifyStreamListUpdate runs.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyStreamListUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IDynamicDataStreamCallback.Stub.getDefaultImpl() != null) {
                        IDynamicDataStreamCallback.Stub.getDefaultImpl().notifyStreamListUpdate(streamListEvent);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override public void notifyInitialStreamCache(DynamicDataStreamCacheEventImpl streamCacheEvent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((streamCacheEvent != null)) {
                        _data.writeInt(1);
                        streamCacheEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Cache events use the same 1 or 0 flag layout as list events; only the
                    // parcelable type and the code differ.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyInitialStreamCache, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IDynamicDataStreamCallback.Stub.getDefaultImpl() != null) {
                        IDynamicDataStreamCallback.Stub.getDefaultImpl().notifyInitialStreamCache(streamCacheEvent);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override public void notifyStreamCacheUpdate(DynamicDataStreamCacheEventImpl streamCacheEvent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((streamCacheEvent != null)) {
                        _data.writeInt(1);
                        streamCacheEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyStreamCacheUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IDynamicDataStreamCallback.Stub.getDefaultImpl() != null) {
                        IDynamicDataStreamCallback.Stub.getDefaultImpl().notifyStreamCacheUpdate(streamCacheEvent);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }


            @Override public void notifyStreamDownloadAnswer(DynamicDataStreamDownloadResponseEventImpl streamCacheEvent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((streamCacheEvent != null)) {
                        _data.writeInt(1);
                        streamCacheEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Falls back to the default implementation on a false status, like the other
                    // calls.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyStreamDownloadAnswer, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IDynamicDataStreamCallback.Stub.getDefaultImpl() != null) {
                        IDynamicDataStreamCallback.Stub.getDefaultImpl().notifyStreamDownloadAnswer(streamCacheEvent);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The first non-null impl is stored and true is returned. Once one is stored, any later
         * call throws IllegalStateException, even a call with null. A null impl while none is
         * stored returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IDynamicDataStreamCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation; Proxy checks for that
         * null before forwarding.
         */
        public static IDynamicDataStreamCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores every call, so it can serve as a default implementation or as a base class that
     * overrides only some events. Its asBinder returns null, so it has no binder of its own.
     */
    class Default implements IDynamicDataStreamCallback {
        @Override public void setDynamicDataStreamService(IDynamicDataStreamService streamService) throws RemoteException {
        }

        @Override public void notifyInitialStreamList(DynamicDataStreamListEvent streamListEvent) throws RemoteException {
        }

        @Override public void notifyStreamListUpdate(DynamicDataStreamListEvent streamListEvent) throws RemoteException {
        }

        @Override public void notifyInitialStreamCache(DynamicDataStreamCacheEventImpl streamCacheEvent) throws RemoteException {
        }

        @Override public void notifyStreamCacheUpdate(DynamicDataStreamCacheEventImpl streamCacheEvent) throws RemoteException {
        }

        @Override public void notifyStreamDownloadAnswer(DynamicDataStreamDownloadResponseEventImpl streamCacheEvent) throws RemoteException {
        }

        @Override public IBinder asBinder() {
            return null;
        }
    }
}
