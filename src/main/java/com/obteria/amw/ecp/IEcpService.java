/*
 * Carries the two commands a client sends to the ECP service over Binder. Stub runs in the service
 * process: it checks the interface token of each incoming transaction and dispatches it to its own
 * abstract methods. Proxy is what asInterface returns for a remote binder: it writes the token
 * into a parcel and sends it under the matching transaction code. Neither call has arguments or a
 * reply parcel, so callers get no result back. When the remote side reports a transaction as
 * unhandled, Proxy falls back to a process-wide default implementation that can be registered once
 * through setDefaultImpl.
 */
package com.obteria.amw.ecp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEcpService extends IInterface {
    void setStatusListener() throws RemoteException;

    void unsetStatusListener() throws RemoteException;

    abstract class Stub extends Binder implements IEcpService {
        private static final String DESCRIPTOR = "com.obteria.amw.ecp.IEcpService";
        /**
         * These codes must match both the case labels in onTransact and the codes Proxy passes to
         * transact; renumbering only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_setStatusListener = 1;
        static final int TRANSACTION_unsetStatusListener = 2;

        public Stub() {
            this.attachInterface(this, "com.obteria.amw.ecp.IEcpService");
        }

        public static IEcpService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A binder owned by this process returns its local Stub, so same-process callers
                // skip parceling; any other binder is wrapped in a Proxy.
                IInterface iInterface = binder
                        .queryLocalInterface("com.obteria.amw.ecp.IEcpService");
                return (iInterface != null && iInterface instanceof IEcpService
                        ? (IEcpService) iInterface
                        : new IEcpService.Stub.Proxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // enforceInterface rejects a parcel whose token differs from the descriptor
                    // that Proxy writes.
                    data.enforceInterface("com.obteria.amw.ecp.IEcpService");
                    this.setStatusListener();
                    return true;
                case 2:
                    data.enforceInterface("com.obteria.amw.ecp.IEcpService");
                    this.unsetStatusListener();
                    return true;
                // Answers a descriptor query by writing the descriptor string into the reply.
                case 1598968902:
                    reply.writeString("com.obteria.amw.ecp.IEcpService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IEcpService impl) {
            // Registration is one-shot: a second call throws even when the new impl is null, and a
            // null impl on the first call returns false and leaves the slot empty.
            if (IEcpService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IEcpService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IEcpService getDefaultImpl() {
            return IEcpService.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IEcpService {
            private IBinder mRemote;
            public static IEcpService sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.obteria.amw.ecp.IEcpService";
            }

            public void setStatusListener() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.obteria.amw.ecp.IEcpService");
                    // transact returns false when the remote onTransact did not handle the code;
                    // only then is the default implementation called locally, if one was
                    // registered.
                    boolean _status = this.mRemote.transact(1, _data, (Parcel)null, 1);
                    if(!_status && IEcpService.Stub.getDefaultImpl() != null) {
                        IEcpService.Stub.getDefaultImpl().setStatusListener();
                    }
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }

            }

            public void unsetStatusListener() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.obteria.amw.ecp.IEcpService");
                    boolean _status = this.mRemote.transact(2, _data, (Parcel)null, 1);
                    if(!_status && IEcpService.Stub.getDefaultImpl() != null) {
                        IEcpService.Stub.getDefaultImpl().unsetStatusListener();
                    }
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IEcpService {
        public IBinder asBinder() {
            return null;
        }

        public void setStatusListener() throws RemoteException {
        }

        public void unsetStatusListener() throws RemoteException {
        }
    }
}
