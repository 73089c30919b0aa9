package com.obteria.amw.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * An interface for the IPlatformService object implementation
 *
 */
public interface IPlatformServiceCallback extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPlatformServiceCallback
    {
        private static final java.lang.String DESCRIPTOR = "com.obteria.amw.platform.IPlatformServiceCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The only user transaction; it must match the code the caller sends.
         */
        static final int TRANSACTION_setPlatformService = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Cast an IBinder object into an com.obteria.amw.platform.IPlatformServiceCallback interface,
         * generating the proxy if need.
         */
        public static IPlatformServiceCallback asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process object is used directly, without a proxy.
            if (((iin != null) && (iin instanceof com.obteria.amw.platform.IPlatformServiceCallback)))
            {
                return ((com.obteria.amw.platform.IPlatformServiceCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setPlatformService:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IPlatformService _arg0;
                    // A null binder comes back as null here, so setPlatformService may receive
                    // null.
                    _arg0 = IPlatformService.Stub.asInterface(data.readStrongBinder());
                    this.setPlatformService(_arg0);
                    // No reply is written, which matches the one-way call from the proxy.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPlatformServiceCallback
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

            @Override
            public void setPlatformService(IPlatformService aService) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null service is sent as a null binder.
                    _data.writeStrongBinder(aService == null ? null : aService.asBinder());
                    // FLAG_ONEWAY returns without waiting, so there is no reply parcel and remote
                    // exceptions never reach this caller.
                    boolean _status = mRemote.transact(TRANSACTION_setPlatformService, _data, null,
                            IBinder.FLAG_ONEWAY);
                    // A false status hands the call to the default implementation when one is set.
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().setPlatformService(aService);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }

            public static IPlatformServiceCallback sDefaultImpl;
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
        public static boolean setDefaultImpl(IPlatformServiceCallback impl)
        {
            // Only one default per process; a second call throws, even with null.
            if (Proxy.sDefaultImpl != null)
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
        public static IPlatformServiceCallback getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements IPlatformServiceCallback
    {
        /**
         * Ignores the service.
         */
        @Override
        public void setPlatformService(IPlatformService aService) throws RemoteException
        {
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }
    }

    /**
     * Sets the AMW platform service
     * <p>
     * AMW is able to call on the platform IService IPlatformService::sysCommand
     */
    public void setPlatformService(IPlatformService aService) throws RemoteException;
}
