/*
 * Binder interface through which teletext events are sent to a callback, possibly in another
 * process. The caller's Proxy writes the interface token and the arguments for each event into a
 * Parcel and sends it with a transaction code. The receiving Stub checks the token, reads the
 * arguments back in the same order and calls the matching method. Booleans travel as ints 1 and 0,
 * page pairs as two ints (page first) and the service as a strong binder. Both sides share the
 * descriptor and transaction codes, and Default is a no-op callback that can be given to
 * setDefaultImpl.
 */
package com.obteria.amw.teletext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The methods declared at the end of this interface are the six events; each has a transaction
 * code in Stub, a branch in onTransact and a method in Proxy, and all three must stay in step.
 */
public interface ITeletextCallback extends IInterface {
    /**
     * IPC local/remote stub/proxy boilerplate
     */
    abstract class Stub extends Binder implements ITeletextCallback {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching the interface makes queryLocalInterface on this binder return this object,
            // so asInterface in the same process gets the Stub itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.obteria.amw.teletext.ITeletextCallback interface,
         * generating a proxy if needed.
         */
        public static com.obteria.amw.teletext.ITeletextCallback asInterface(android.os.IBinder obj) {
            // A null binder maps to a null callback, which is also how a null service argument
            // arrives in onTransact.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder belongs to this process and was attached with the
            // same descriptor, so calls can go straight to the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.obteria.amw.teletext.ITeletextCallback))) {
                return ((com.obteria.amw.teletext.ITeletextCallback) iin);
            }
            // Otherwise the binder is remote and gets wrapped; a new Proxy is made on every call
            // that reaches this line.
            return new Proxy(obj);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            switch (code) {
                // The framework's descriptor query; it is answered without enforceInterface
                // because no interface token is written for it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onTeletextServiceUpdated: {
                    // enforceInterface reads the token that the Proxy wrote with
                    // writeInterfaceToken and throws SecurityException if it does not match this
                    // descriptor.
                    data.enforceInterface(descriptor);
                    // The binder goes through ITeletextService.Stub.asInterface, so null stays
                    // null and a service in this process is returned directly.
                    com.obteria.amw.teletext.ITeletextService teletextService = ITeletextService.Stub.asInterface(data.readStrongBinder());
                    this.onTeletextServiceUpdated(teletextService);
                    // Marks success in the reply; the Proxy's readException consumes this marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTeletextAvailabilityChanged: {
                    data.enforceInterface(descriptor);
                    boolean available = false;
                    // Any non-zero int reads as true, while the Proxy only ever writes 1 or 0.
                    if ((0 != data.readInt())) {
                        available = true;
                    }
                    this.onTeletextAvailabilityChanged(available);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTeletextPageNotBroadcasted: {
                    data.enforceInterface(descriptor);
                    // page is read before subPage, matching the Proxy's write order; swapping
                    // either side would silently exchange the two values.
                    int page = data.readInt();
                    int subPage = data.readInt();
                    this.onTeletextPageNotBroadcasted(page, subPage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTeletextSearchingPage: {
                    data.enforceInterface(descriptor);
                    int page = data.readInt();
                    int subPage = data.readInt();
                    this.onTeletextSearchingPage(page, subPage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTeletextNewPageDisplayed: {
                    data.enforceInterface(descriptor);
                    int page = data.readInt();
                    int subPage = data.readInt();
                    this.onTeletextNewPageDisplayed(page, subPage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTeletextHoldChanged: {
                    data.enforceInterface(descriptor);
                    boolean holding = false;
                    if ((0 != data.readInt())) {
                        holding = true;
                    }
                    this.onTeletextHoldChanged(holding);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not handle go to Binder.onTransact, which answers
            // framework codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * The descriptor must match on both ends, because the interface token check and local
         * lookup in asInterface both compare against it.
         */
        private static final String DESCRIPTOR = "com.obteria.amw.teletext.ITeletextCallback";
        /**
         * Both processes must use the same numbering, since the Proxy sends these codes and
         * onTransact switches on them.
         */
        static final int TRANSACTION_onTeletextServiceUpdated = 1;
        static final int TRANSACTION_onTeletextAvailabilityChanged = 2;
        static final int TRANSACTION_onTeletextPageNotBroadcasted = 3;
        static final int TRANSACTION_onTeletextSearchingPage = 4;
        static final int TRANSACTION_onTeletextNewPageDisplayed = 5;
        static final int TRANSACTION_onTeletextHoldChanged = 6;
        /**
         * Set the implementation used when a remote call cannot be delivered.
         */
        public static boolean setDefaultImpl(ITeletextCallback impl) {
            // Only one default implementation may be set.
            if (Stub.Proxy.sDefaultImpl != null) {
                // This happens whenever a default is already stored, even if impl is null.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl leaves the default unset and returns false.
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Return the default {@link ITeletextCallback} implementation, if one was set.
         */
        public static ITeletextCallback getDefaultImpl() {
            // The default is static, so one value serves every Proxy in the process.
            return Stub.Proxy.sDefaultImpl;
        }
        /**
         * Proxy through which the teletext callback is called remotely
         */
        private static class Proxy implements com.obteria.amw.teletext.ITeletextCallback {
            /**
             * The default implementation.
             */
            public static ITeletextCallback sDefaultImpl;
            private IBinder mRemote;
            Proxy(android.os.IBinder remote) {
                // The remote binder that every call in this Proxy is sent through.
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                // Returning the remote binder means that writing this proxy into a Parcel passes
                // on the same remote object.
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void onTeletextServiceUpdated(ITeletextService teletextService) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally whether the call
                // succeeds, throws or goes to the default.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null service is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder((((teletextService != null)) ? (teletextService.asBinder()) : (null)));
                    // Flags 0 make this a blocking two-way call; transact returns false when the
                    // receiver's onTransact did not handle the code, and then a set default
                    // implementation gets the call locally instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTeletextServiceUpdated, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTeletextServiceUpdated(teletextService);
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; otherwise it
                    // just consumes the success marker. It is skipped when the default handled the
                    // call.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onTeletextAvailabilityChanged(boolean available) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as an int, 1 for true and 0 for false, which the Stub
                    // reads back with a non-zero test.
                    _data.writeInt((((available)) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTeletextAvailabilityChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTeletextAvailabilityChanged(available);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onTeletextPageNotBroadcasted(int page, int subPage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // page is written before subPage; onTransact reads them in this same order.
                    _data.writeInt(page);
                    _data.writeInt(subPage);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTeletextPageNotBroadcasted, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTeletextPageNotBroadcasted(page, subPage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onTeletextSearchingPage(int page, int subPage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(page);
                    _data.writeInt(subPage);
                    // Same pattern as the other events: token, page and subPage, blocking
                    // transact, default on an unhandled code, then readException.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTeletextSearchingPage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTeletextSearchingPage(page, subPage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onTeletextNewPageDisplayed(int page, int subPage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(page);
                    _data.writeInt(subPage);
                    // If transact returns false and no default is set, the code falls through to
                    // readException on the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTeletextNewPageDisplayed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTeletextNewPageDisplayed(page, subPage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onTeletextHoldChanged(boolean holding) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The hold state is sent as 1 or 0 and decoded by the Stub's non-zero test.
                    _data.writeInt((((holding)) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTeletextHoldChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTeletextHoldChanged(holding);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation of the callback.
     */
    class Default implements ITeletextCallback {
        @Override
        public IBinder asBinder() {
            // Default has no binder object, so asBinder returns null; an instance of it fits as
            // the argument to setDefaultImpl.
            return null;
        }
        @Override
        public void onTeletextAvailabilityChanged(boolean available) throws RemoteException {
        }
        @Override
        public void onTeletextHoldChanged(boolean holding) throws RemoteException {
        }
        @Override
        public void onTeletextNewPageDisplayed(int page, int subPage) throws RemoteException {
        }
        @Override
        public void onTeletextPageNotBroadcasted(int page, int subPage) throws RemoteException {
        }
        @Override
        public void onTeletextSearchingPage(int page, int subPage) throws RemoteException {
        }
        @Override
        public void onTeletextServiceUpdated(ITeletextService teletextService) throws RemoteException {
        }
    }

    /**
     * Notify the current teletext service after it changes.
     * @param teletextService The new teletext service.
     */
    void onTeletextServiceUpdated(ITeletextService teletextService) throws RemoteException;

    /**
     * Notify the availability of the teletext service after the service disabled/enabled.
     * @param available true if the teletext is available
     */
    void onTeletextAvailabilityChanged(boolean available) throws RemoteException;

    /**
     * Notify the not broadcasted page
     * @param page the requested page
     * @param subPage the requested sub page
     */
    void onTeletextPageNotBroadcasted(int page, int subPage) throws RemoteException;

    /**
     * Notify that the decoder starts to search for a page
     * @param page the searching page
     * @param subPage the searching sub page
     */
    void onTeletextSearchingPage(int page, int subPage) throws RemoteException;

    /**
     * Notify that the searched page or the sub page has been found and displayed
     * @param page the new page
     * @param subPage the new sub page
     */
    public void onTeletextNewPageDisplayed(int page, int subPage) throws RemoteException;

    /**
     * Notify the state of the hold function of the decoder
     * @param holding the hold state
     */
    public void onTeletextHoldChanged(boolean holding) throws RemoteException;
}
