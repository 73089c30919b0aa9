/*
 * Defines a two-method Binder interface that switches external teletext and DVB subtitle display
 * on or off, along with the code that carries those calls between processes. A caller turns a raw
 * IBinder into an ISubtitlesService through Stub.asInterface. That returns the local object when
 * the binder lives in the same process and otherwise wraps it in a Proxy. The Proxy writes the
 * interface token and the boolean, as an int, into a Parcel and sends a one-way transaction. On
 * the receiving side, Stub.onTransact checks the token, reads the int back and calls the matching
 * method on the concrete subclass, while Default provides a do-nothing implementation.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISubtitlesService extends IInterface {
    void handleExternalTeletextSubtitlesDisplay(boolean show) throws RemoteException;
    void handleExternalDvbSubtitlesDisplay(boolean show) throws RemoteException;

    /**
     * Base class for the receiving side: a subclass implements both methods, and the constructor
     * registers it under DESCRIPTOR so that queryLocalInterface can find it within the same
     * process.
     */
    public static abstract class Stub extends Binder implements ISubtitlesService {
        private static final String DESCRIPTOR = "com.obteria.amw.subtitles.impl.ISubtitlesService";
        /**
         * Transaction codes shared by Stub and Proxy. Both sides must agree on them, so
         * renumbering them breaks calls from peers built with the old numbers. Teletext is
         * FIRST_CALL_TRANSACTION and DVB is the next code.
         */
        static final int TRANSACTION_handleExternalTeletextSubtitlesDisplay = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_handleExternalDvbSubtitlesDisplay = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISubtitlesService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same-process case, the binder is this Stub itself, so calls go straight to
            // the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISubtitlesService) {
                return (ISubtitlesService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean show;
            switch (code) {
                // Answers the framework's descriptor query so a peer can confirm which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_handleExternalTeletextSubtitlesDisplay: {
                    // Rejects a Parcel whose interface token doesn't match DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int; any nonzero value reads as true, not only the
                    // 1 the Proxy writes.
                    show = (0 != data.readInt());
                    this.handleExternalTeletextSubtitlesDisplay(show);
                    // Nothing is written to reply, because the Proxy sends these calls one-way and
                    // passes no reply Parcel.
                    return true;
                }
                case TRANSACTION_handleExternalDvbSubtitlesDisplay: {
                    data.enforceInterface(DESCRIPTOR);
                    show = (0 != data.readInt());
                    this.handleExternalDvbSubtitlesDisplay(show);
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISubtitlesService {
            /**
             * Fallback the Proxy uses when transact returns false; it is set only through
             * Stub.setDefaultImpl.
             */
            public static ISubtitlesService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void handleExternalTeletextSubtitlesDisplay(boolean show) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesService");
                    _data.writeInt((show) ? 1 : 0);
                    // FLAG_ONEWAY makes transact return without waiting for the remote method to
                    // run. That is why no reply Parcel is obtained and no remote exception comes
                    // back to the caller.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_handleExternalTeletextSubtitlesDisplay, _data, null, FLAG_ONEWAY);
                    // transact returns false when the remote side didn't handle the code. The call
                    // then goes to the registered default implementation, or is dropped if none is
                    // set.
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleExternalTeletextSubtitlesDisplay(show);
                        return;
                    }
                } finally {
                    // Returns the Parcel to the pool on every path, including the early return
                    // after the fallback.
                    _data.recycle();
                }
            }

            @Override
            public void handleExternalDvbSubtitlesDisplay(boolean show) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesService");
                    _data.writeInt((show) ? 1 : 0);
                    boolean _result = mRemote.transact(Stub.TRANSACTION_handleExternalDvbSubtitlesDisplay,_data, null, Stub.FLAG_ONEWAY);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleExternalDvbSubtitlesDisplay(show);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Can succeed at most once: any later call throws, even with null. A null impl returns
         * false and leaves the slot empty, so a later call may still set one.
         */
        public static boolean setDefaultImpl(ISubtitlesService impl) {
            if (ISubtitlesService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ISubtitlesService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISubtitlesService getDefaultImpl() {
            return ISubtitlesService.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Do-nothing implementation whose asBinder returns null, so it isn't backed by any binder.
     */
    class Default implements ISubtitlesService {
        public Default() {
        }

        public void handleExternalTeletextSubtitlesDisplay(boolean show) throws RemoteException {}
        public void handleExternalDvbSubtitlesDisplay(boolean show) throws RemoteException {}

        public IBinder asBinder() {
            return null;
        }
    }
}
