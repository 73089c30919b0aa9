/*
 * Carries calls from the ECP service back to the client over Binder. One call hands the client a
 * binder for the service, and the other delivers a raw status byte array. Stub runs on the
 * receiving side: it checks the interface token, rebuilds the arguments from the parcel and
 * dispatches them to the abstract methods. Proxy, returned by asInterface for a remote binder,
 * writes the arguments into a parcel and sends each call without a reply parcel. If the remote
 * side does not handle a transaction, Proxy repeats the call on a process-wide default
 * implementation set once through setDefaultImpl.
 */
package com.obteria.amw.ecp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEcpServiceCallback extends IInterface {
    void setEcpService(IEcpService ecpService) throws RemoteException;

    void onEcpStatus(byte[] status) throws RemoteException;

    abstract class Stub extends Binder implements IEcpServiceCallback {
        private static final String DESCRIPTOR = "com.obteria.amw.ecp.IEcpServiceCallback";
        /**
         * Proxy.transact and onTransact both use these codes, so the two sides must agree on them.
         */
        static final int TRANSACTION_setEcpService = 1;
        static final int TRANSACTION_onEcpStatus = 2;

        public Stub() {
            this.attachInterface(this, "com.obteria.amw.ecp.IEcpServiceCallback");
        }

        public static IEcpServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder
                        .queryLocalInterface("com.obteria.amw.ecp.IEcpServiceCallback");
                // A same-process binder yields the local object directly, so calls become plain
                // method calls and the byte array is passed by reference instead of being
                // parceled.
                return (iInterface != null
                        && iInterface instanceof IEcpServiceCallback ?
                        (IEcpServiceCallback) iInterface : new IEcpServiceCallback.Stub.Proxy
                        (binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.obteria.amw.ecp.IEcpServiceCallback");
                    // asInterface turns the received binder back into an IEcpService; it gives
                    // null when the sender wrote a null binder.
                    this.setEcpService(IEcpService.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 2:
                    data.enforceInterface("com.obteria.amw.ecp.IEcpServiceCallback");
                    // createByteArray reads back what writeByteArray wrote, so a null array sent
                    // by Proxy arrives as null and onEcpStatus implementations must accept it.
                    this.onEcpStatus(data.createByteArray());
                    return true;
                case 1598968902:
                    reply.writeString("com.obteria.amw.ecp.IEcpServiceCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IEcpServiceCallback impl) {
            // One-shot registration: a second call throws, and a null impl returns false without
            // being stored.
            if (IEcpServiceCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IEcpServiceCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IEcpServiceCallback getDefaultImpl() {
            return IEcpServiceCallback.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IEcpServiceCallback {
            private IBinder mRemote;
            public static IEcpServiceCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.obteria.amw.ecp.IEcpServiceCallback";
            }

            public void setEcpService(IEcpService service) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.obteria.amw.ecp.IEcpServiceCallback");
                    // A null service is sent as a null binder instead of failing.
                    _data.writeStrongBinder(service != null ? service.asBinder() : null);
                    boolean _status = this.mRemote.transact(1, _data, (Parcel)null, 1);
                    if(!_status && IEcpServiceCallback.Stub.getDefaultImpl() != null) {
                        IEcpServiceCallback.Stub.getDefaultImpl().setEcpService(service);
                    }
                } finally {
                    _data.recycle();
                }

            }

            public void onEcpStatus(byte[] status_code) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.obteria.amw.ecp.IEcpServiceCallback");
                    _data.writeByteArray(status_code);
                    // On an unhandled transaction the same status array is handed to the default
                    // implementation.
                    boolean _status = this.mRemote.transact(2, _data, (Parcel)null, 1);
                    if(!_status && IEcpServiceCallback.Stub.getDefaultImpl() != null) {
                        IEcpServiceCallback.Stub.getDefaultImpl().onEcpStatus(status_code);
                    }
                } finally {
                    // Recycling in finally returns the parcel even if transact throws.
                    _data.recycle();
                }

            }
        }
    }

    /**
     * No-op callback whose asBinder returns null.
     */
    class Default implements IEcpServiceCallback {
        public void setEcpService(IEcpService service) throws RemoteException {
        }

        public void onEcpStatus(byte[] status_code) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
