/*
 * Defines a Binder interface through which callers ask for named services, check whether a name is
 * supported, and register service binders, a boot manager and a callback, and it carries those
 * calls across processes. A caller gets an instance from Stub.asInterface: in the same process it
 * gets the Stub subclass itself, and otherwise a Proxy that writes the interface token and the
 * arguments into a Parcel and calls transact with a per-method code. The receiving Stub's
 * onTransact checks the token, reads the arguments in the same order and calls the matching
 * abstract method. Four calls are one-way; only registerIMWManagerCallback waits for a reply and
 * rethrows a remote exception. A process-wide default implementation, installed at most once,
 * takes over calls for which transact returns false.
 */
package com.obteria.amw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IIMWManagerService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IIMWManagerService {

        /**
         * Token written first by every Proxy call and checked by enforceInterface in onTransact;
         * if the two sides use different strings, enforceInterface throws SecurityException and
         * the call is rejected.
         */
        private static final String DESCRIPTOR = "com.obteria.amw.IIMWManagerService";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must
         * agree on each number, so inserting or reordering a code changes which method a peer
         * using the old numbering reaches.
         */
        static final int TRANSACTION_requestService = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_requestServiceSupported = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerService = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerBootManagerService = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerIMWManagerCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly when the binder lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obteria.amw.IIMWManagerService
         * interface, generating a proxy if needed.
         */
        public static IIMWManagerService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before using it.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // A local object of this interface is returned as is, so in-process calls skip
            // parceling and run directly on the caller's thread.
            if (((iin != null) && (iin instanceof IIMWManagerService))) {
                return ((IIMWManagerService) iin);
            }
            // Any other binder is wrapped so that each call is marshalled through transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Codes not handled here fall through to Binder.onTransact at the end.
            switch (code) {
            // Answers the descriptor query with the same token the Proxy writes.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_requestService: {
                // Arguments are read in the exact order Proxy.requestService wrote them, name
                // string first and then the binder; no reply is written because the Proxy sends
                // this call one-way with a null reply parcel.
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                android.os.IBinder _arg1;
                _arg1 = data.readStrongBinder();
                this.requestService(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_requestServiceSupported: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                this.requestServiceSupported(_arg0);
                return true;
            }
            case TRANSACTION_registerService: {
                // Same layout as requestService: a name followed by a binder, read in that order.
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                android.os.IBinder _arg1;
                _arg1 = data.readStrongBinder();
                this.registerService(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_registerBootManagerService: {
                data.enforceInterface(DESCRIPTOR);
                IBootManagerService _arg0;
                // The raw binder is passed through IBootManagerService.Stub.asInterface, so the
                // implementation receives that interface rather than an IBinder.
                _arg0 = IBootManagerService.Stub.asInterface(data
                        .readStrongBinder());
                this.registerBootManagerService(_arg0);
                return true;
            }
            case TRANSACTION_registerIMWManagerCallback: {
                data.enforceInterface(DESCRIPTOR);
                IIMWManagerServiceCallback _arg0;
                _arg0 = IIMWManagerServiceCallback.Stub.asInterface(data
                        .readStrongBinder());
                this.registerIMWManagerCallback(_arg0);
                // Only this case writes to reply: it marks the call as finished without error,
                // which readException in the calling Proxy expects before returning.
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.obteria.amw.IIMWManagerService {
            /**
             * Shared by every Proxy of this interface in the process; it is set only through
             * Stub.setDefaultImpl and is used when transact returns false.
             */
            public static IIMWManagerService sDefaultImpl;
            /**
             * Remote binder that every call on this Proxy is sent to, and what asBinder returns.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token this Proxy writes at the start of each call.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void requestService(String serviceName,
                    android.os.IBinder serviceBinder)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token goes first, then the arguments in the order onTransact reads them.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(serviceName);
                    _data.writeStrongBinder(serviceBinder);
                    // FLAG_ONEWAY with a null reply parcel means the call returns without waiting
                    // for the remote method, and remote exceptions are not reported back.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_requestService, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // If transact returns false, the call goes to the default implementation when
                    // one is set; with no default, the method simply returns.
                    if (!_status
                            && IIMWManagerService.Stub.getDefaultImpl() != null) {
                        IIMWManagerService.Stub.getDefaultImpl().requestService(
                                serviceName, serviceBinder);
                        return;
                    }
                } finally {
                    // Parcels come from a pool, and recycling in finally returns this one even if
                    // transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void requestServiceSupported(String serviceName)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(serviceName);
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_requestServiceSupported, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status
                            && IIMWManagerService.Stub.getDefaultImpl() != null) {
                        IIMWManagerService.Stub.getDefaultImpl()
                                .requestServiceSupported(serviceName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerService(String serviceName,
                    android.os.IBinder serviceBinder)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(serviceName);
                    _data.writeStrongBinder(serviceBinder);
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_registerService, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status
                            && IIMWManagerService.Stub.getDefaultImpl() != null) {
                        IIMWManagerService.Stub.getDefaultImpl().registerService(
                                serviceName, serviceBinder);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerBootManagerService(
                    IBootManagerService bootManagerService)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null boot manager is sent as a null binder instead of calling asBinder on
                    // null.
                    _data.writeStrongBinder((((bootManagerService != null)) ? (bootManagerService
                            .asBinder()) : (null)));
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_registerBootManagerService, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status
                            && IIMWManagerService.Stub.getDefaultImpl() != null) {
                        IIMWManagerService.Stub.getDefaultImpl()
                                .registerBootManagerService(bootManagerService);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerIMWManagerCallback(
                    IIMWManagerServiceCallback cb)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply parcel is obtained only here, because this is the one synchronous call.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
                            : (null)));
                    // Flags 0 makes transact block until the remote method has returned.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_registerIMWManagerCallback, _data,
                            _reply, 0);
                    if (!_status
                            && IIMWManagerService.Stub.getDefaultImpl() != null) {
                        IIMWManagerService.Stub.getDefaultImpl()
                                .registerIMWManagerCallback(cb);
                        return;
                    }
                    // Rethrows an exception recorded in the reply by the remote side; it is not
                    // reached when the default implementation handled the call.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled whatever the outcome.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback at most once: a second install after a successful one
         * throws IllegalStateException, while a null argument leaves it unset and returns false,
         * so a later non-null call can still succeed.
         */
        public static boolean setDefaultImpl(IIMWManagerService impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null while nothing is installed; every Proxy method checks for that before
         * delegating.
         */
        public static IIMWManagerService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IIMWManagerService {
        /**
         * Every method does nothing and asBinder returns null, so this class has no binder to send
         * and can only serve locally, for instance as the argument to setDefaultImpl.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void registerBootManagerService(IBootManagerService bootManagerService)
                throws android.os.RemoteException {
        }

        @Override
        public void registerIMWManagerCallback(IIMWManagerServiceCallback cb)
                throws android.os.RemoteException {
        }

        @Override
        public void registerService(String serviceName, android.os.IBinder serviceBinder)
                throws android.os.RemoteException {
        }

        @Override
        public void requestService(String serviceName, android.os.IBinder serviceBinder)
                throws android.os.RemoteException {
        }

        @Override
        public void requestServiceSupported(String serviceName)
                throws android.os.RemoteException {
        }
    }

    /**
     * Through a Proxy this is one-way, so the caller gets no result and sees no remote exception.
     */
    public void requestService(String serviceName, android.os.IBinder serviceBinder) throws android.os.RemoteException;

    public void requestServiceSupported(String serviceName) throws android.os.RemoteException;

    public void registerService(String serviceName, android.os.IBinder serviceBinder) throws android.os.RemoteException;

    public void registerBootManagerService(IBootManagerService bootManagerService) throws android.os.RemoteException;

    /**
     * The only synchronous method: through a Proxy the caller blocks until the remote side
     * returns, and remote exceptions are rethrown.
     */
    public void registerIMWManagerCallback(IIMWManagerServiceCallback cb) throws android.os.RemoteException;
}
