/*
 * Binder IPC contract with two calls: delete by id, returning an int, and setStatus by id and
 * string, returning a boolean. A Stub subclass in the serving process receives transactions in
 * onTransact, checks the interface token, reads the arguments in the order the Proxy wrote them,
 * calls the implementation and writes a no-exception header followed by the result. asInterface
 * gives callers the local Stub itself when the binder lives in the same process, and otherwise a
 * Proxy that marshals each call over the binder. A process-wide default implementation, set at
 * most once, answers Proxy calls when transact returns false.
 */
package com.obteria.amw.ca;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMessageManagerCallback extends IInterface {
    int delete(long id) throws RemoteException;

    boolean setStatus(long id, String status) throws RemoteException;

    public static abstract class Stub extends Binder implements IMessageManagerCallback {
        private static final String DESCRIPTOR = "com.obteria.amw.ca.IMessageManagerCallback";
        /**
         * Transaction codes; onTransact and the Proxy use the literal values 1 and 2, so these
         * must stay in step with them.
         */
        static final int TRANSACTION_delete = 1;
        static final int TRANSACTION_setStatus = 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it and asInterface can skip the Proxy.
            attachInterface(this, "com.obteria.amw.ca.IMessageManagerCallback");
        }

        public static IMessageManagerCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local object that implements the interface is returned directly; any other binder,
            // including one from another process, is wrapped in a new Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.obteria.amw.ca.IMessageManagerCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMessageManagerCallback)) ? new Proxy(iBinder) : (IMessageManagerCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by code: 1 runs delete, 2 runs setStatus, the interface-transaction code
         * answers with the descriptor, and any other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code == 2) {
                    // enforceInterface throws SecurityException if the caller's token does not
                    // match, before any argument is read.
                    data.enforceInterface("com.obteria.amw.ca.IMessageManagerCallback");
                    boolean status = setStatus(data.readLong(), data.readString());
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(status ? 1 : 0);
                    return true;
                } else if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // INTERFACE_TRANSACTION
                    reply.writeString("com.obteria.amw.ca.IMessageManagerCallback");
                    return true;
                }
            } else {
                data.enforceInterface("com.obteria.amw.ca.IMessageManagerCallback");
                // Arguments are read in the order the Proxy wrote them: the interface token first,
                // then the long id.
                int delete = delete(data.readLong());
                // writeNoException must come before the result so that the Proxy's readException
                // finds a clean header before readInt.
                reply.writeNoException();
                reply.writeInt(delete);
                return true;
            }
        }

        private static class Proxy implements IMessageManagerCallback {
            /**
             * Shared fallback used by every Proxy when transact returns false; it is set through
             * Stub.setDefaultImpl.
             */
            public static IMessageManagerCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.obteria.amw.ca.IMessageManagerCallback";
            }

            public int delete(long id) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.obteria.amw.ca.IMessageManagerCallback");
                    data.writeLong(id);
                    // transact returns false when the remote side does not handle the code; only
                    // then, and only if a default exists, is the call served by the default
                    // instead of being read from the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().delete(id);
                    }
                    // readException rethrows any exception the remote side wrote in place of the
                    // no-exception header.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels come from the pool and go back to it in finally, including when
                    // the call throws or the default implementation answers.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setStatus(long id, String status) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.obteria.amw.ca.IMessageManagerCallback");
                    data.writeLong(id);
                    data.writeString(status);
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setStatus(id, status);
                    }
                    reply.readException();
                    // Any non-zero int decodes as true, matching the 1/0 encoding written in
                    // onTransact.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Allows a single non-null default: a call after one has succeeded throws
         * IllegalStateException, while null is rejected with false and leaves the slot empty so a
         * later call can still fill it.
         */
        public static boolean setDefaultImpl(IMessageManagerCallback iMessageManagerCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iMessageManagerCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iMessageManagerCallback;
                return true;
            }
        }

        public static IMessageManagerCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: delete answers 0, setStatus answers false and asBinder answers null,
     * so there is no binder to pass across processes.
     */
    public static class Default implements IMessageManagerCallback {
        public IBinder asBinder() {
            return null;
        }

        public int delete(long id) throws RemoteException {
            return 0;
        }

        public boolean setStatus(long id, String status) throws RemoteException {
            return false;
        }
    }
}
