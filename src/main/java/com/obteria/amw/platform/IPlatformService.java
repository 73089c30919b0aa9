package com.obteria.amw.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service to send commands to the platform
 *
 */
public interface IPlatformService extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPlatformService
    {
        private static final java.lang.String DESCRIPTOR = "com.obteria.amw.platform.IPlatformService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Both ends must agree on this code. sysCommand is the first user transaction, so adding a
         * method before it would break peers built against this layout.
         */
        static final int TRANSACTION_sysCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Cast an IBinder object into an com.obteria.amw.platform.IPlatformService
         * interface, generating a proxy if needed.
         */
        public static IPlatformService asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // When the binder lives in this process this returns the Stub itself. The call then
            // skips parceling and data_out is filled in place.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPlatformService)))
            {
                return ((IPlatformService) iin);
            }
            // Any other binder is wrapped in a new Proxy on each call.
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                case TRANSACTION_sysCommand:
                {
                    // Throws SecurityException if the parcel's interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);

                    int commandcode;
                    // The read order must match the proxy's write order: command code, input
                    // array, output array.
                    commandcode = data.readInt();
                    byte[] data_in;
                    data_in = data.createByteArray();
                    byte[] data_out;
                    // The caller's output array is received so the service gets a buffer of the
                    // length the caller allocated.
                    data_out = data.createByteArray();

                    int _result = this.sysCommand(commandcode, data_in, data_out);
                    // parcel did not have "byte[] *out" guanranteed return, must write the "byte[] *out" specifically after execute E_Command.
                    reply.writeNoException();
                    // The reply order is exception marker, result, output array, and the proxy
                    // reads it in that order.
                    reply.writeInt(_result);
                    reply.writeByteArray(data_out);
                   
                    return (true);
                }
            }
            // Unknown codes go to Binder, which reports them as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPlatformService
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            // @param commandcode command code
            // @param data_in input data
            // @param data_out output data, filled from the reply
            @Override
            public int sysCommand(int commandcode, byte[] data_in, byte[] data_out) throws RemoteException
            {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(commandcode);
                    _data.writeByteArray(data_in);
                    _data.writeByteArray(data_out);
                    
                    // Flags 0 make the call synchronous, so this blocks until the service replies.
                    boolean _status = mRemote.transact(TRANSACTION_sysCommand, _data, _reply, 0);
                    // A false status means the remote did not handle the code. The call then goes
                    // to the default implementation when one is set.
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().sysCommand(commandcode, data_in, data_out);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    // Copies into the caller's existing array, and Parcel throws if the lengths
                    // differ. The stub echoes back the same-length array it received.
                    _reply.readByteArray(data_out);
                }
                finally
                {
                    // Recycling in finally returns both parcels to the pool even when an exception
                    // is thrown.
                    _reply.recycle();
                    _data.recycle();

                }
                return _result;
            }

            public static IPlatformService sDefaultImpl;
        }

        /**
         * Sets the default implementation of an interface
         * 
         * @param impl 
         *          the implementation
         *          
         * @return true if the default implementation was set, false if impl is null
         * @throws IllegalStateException if a default implementation has already been set
         */
        public static boolean setDefaultImpl(IPlatformService impl)
        {
            // Only one default per process; a second call throws, even with null.
            if ( (Stub.Proxy.sDefaultImpl != null) )
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null)
            {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Return the default implementation of an interface
         * 
         * @return the implementation, or null if none has been set
         */
        public static IPlatformService getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements IPlatformService
    {
        @Override
        public int sysCommand(int commandcode, byte[] data_in, byte[] data_out) throws RemoteException
        {
            // Reports 0 and leaves data_out unchanged.
            return 0;
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }
    }

    public int sysCommand(int commandcode, byte[] data_in, byte[] data_out) throws RemoteException;
}
