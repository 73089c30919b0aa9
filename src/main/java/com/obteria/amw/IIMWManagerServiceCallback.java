/*
 * Defines a one-method Binder callback that reports whether a named service is supported, and
 * carries that report between processes. Stub.asInterface returns a local implementation directly
 * or wraps a remote binder in a Proxy, which packs the name and flag into a Parcel and sends them
 * one-way. The Stub's onTransact checks the token, unpacks the values in the same order and calls
 * onServiceSupported. A default implementation, installable once per process, takes calls for
 * which transact returns false.
 */
package com.obteria.amw;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IIMWManagerServiceCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IIMWManagerServiceCallback {
        /**
         * Must be the same on both sides: Proxy writes it first and onTransact checks it with
         * enforceInterface.
         */
        private static final String DESCRIPTOR = "com.obteria.amw.IIMWManagerServiceCallback";
        /**
         * Single transaction code, used by both Proxy and onTransact.
         */
        static final int TRANSACTION_onServiceSupported = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.obteria.amw.IIMWManagerServiceCallback interface, generating a
         * proxy if needed.
         */
        public static com.obteria.amw.IIMWManagerServiceCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // Local callbacks are returned directly, so their onServiceSupported runs
            // synchronously on the caller's thread.
            if (((iin != null) && (iin instanceof com.obteria.amw.IIMWManagerServiceCallback))) {
                return ((com.obteria.amw.IIMWManagerServiceCallback) iin);
            }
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
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onServiceSupported: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                boolean _arg1;
                // The flag travels as an int and any nonzero value reads as true; for example, the
                // Proxy's 1 becomes true and 0 becomes false.
                _arg1 = (0 != data.readInt());
                this.onServiceSupported(_arg0, _arg1);
                // Nothing is written to reply because the call arrives one-way.
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.obteria.amw.IIMWManagerServiceCallback {
            /**
             * Process-wide fallback shared by all Proxy instances, set through
             * Stub.setDefaultImpl.
             */
            public static IIMWManagerServiceCallback sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onServiceSupported(String serviceName, boolean supported)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(serviceName);
                    // The boolean is encoded as 1 or 0 to match the readInt check in onTransact.
                    _data.writeInt(((supported) ? (1) : (0)));
                    // One-way: returns without waiting for the callback to run, so the sender
                    // never sees its exceptions.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_onServiceSupported, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // When transact returns false, the installed default handles the call if there
                    // is one.
                    if (!_status
                            && IIMWManagerServiceCallback.Stub.getDefaultImpl() != null) {
                        IIMWManagerServiceCallback.Stub.getDefaultImpl()
                                .onServiceSupported(serviceName, supported);
                        return;
                    }
                } finally {
                    // Returns the pooled parcel even if transact throws.
                    _data.recycle();
                }
            }
        }

        /**
         * Throws IllegalStateException once a default is installed; a null argument installs
         * nothing and returns false.
         */
        public static boolean setDefaultImpl(
                IIMWManagerServiceCallback impl) {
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

        public static com.obteria.amw.IIMWManagerServiceCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IIMWManagerServiceCallback {
        /**
         * Does nothing and has no binder, so it can only serve locally, for instance as the
         * setDefaultImpl fallback.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onServiceSupported(String serviceName, boolean supported)
                throws android.os.RemoteException {
        }
    }

    /**
     * Through a Proxy the call is one-way, so implementations cannot report a failure back to the
     * sender.
     */
    public void onServiceSupported(String serviceName, boolean supported)
            throws android.os.RemoteException;

}
