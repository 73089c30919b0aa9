/*
 * Defines a Binder IPC callback contract through which a scan service pushes service plan,
 * discovery, SMATV, tuner and signal events to a client that may live in another process. Stub is
 * the receiving side: its onTransact reads each incoming Parcel and calls the matching abstract
 * method, while asInterface hands callers either the local object itself or a Proxy around a
 * remote binder. Proxy is the sending side: each method writes the interface token and then its
 * arguments into a Parcel in a fixed order and sends it one-way, so the Stub must read them in
 * exactly that order. When a transaction reports failure, Proxy repeats the call on a process-wide
 * default implementation, if one was registered through setDefaultImpl; Default offers a
 * do-nothing implementation for that role.
 */
package com.obteria.amw.scanImpl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface through which the scan service delivers service plan,
 * SMATV, tuner and signal monitoring events to a client.
 *
 */
public interface IScanServiceCallback extends IInterface {


    /** Example listener.
     *
     * @param input The Input.
     */
    void exampleListener(String input) throws RemoteException;

    /**
     * Hands the scan service to the callback.
     *
     * @param service The IScanService
     */
    void setScanService(IScanService service) throws RemoteException;

    /**
     * Delivered when there is a service plan event.
     *
     * @param servicePlanEvent The service plan event.
     */
    void onServicePlanEvent(ServicePlanEventImpl servicePlanEvent) throws RemoteException;

    /**
     * Delivered when a service plan discovery event is available.
     *
     * @param servicePlanDiscoveryEvent The service plan discovery event.
     * @param  state The server status.
     */
    void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent, int state) throws RemoteException;

    /**
     * Delivered when a terrestrial service plan discovery event is available.
     *
     * @param servicePlanDiscoveryEvent The terrestrial service plan discovery event.
     */
    void onTerrestrialServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent) throws RemoteException;

    /**
     * Delivered when a cable service plan discovery event is available.
     *
     * @param servicePlanDiscoveryEvent The cable service plan discovery event.
     */
    void onCableServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent) throws RemoteException;

    /**
     * Delivered when an SMATV request completes.
     *
     * @param smatvRequest The SMATV request.
     */
    void onSMATVCompletion(SMATVRequestImpl smatvRequest) throws RemoteException;

    /**
     * Delivered when a tuner's usages have stopped.
     *
     * @param logicalTunerId The Logical tuner ID.
     * @param tunerType The Type of tuner.
     */
    void tunerUsagesStopped(int logicalTunerId, int tunerType) throws RemoteException;

    /**
     * Delivered when there is a signal monitoring event.
     *
     * @param signalMonitoringEvent The signal monitoring event.
     */
    void onSignalInformationEvent(SignalMonitoringEventImpl signalMonitoringEvent) throws RemoteException;

    /**
     * Delivered when there is a terrestrial signal monitoring event.
     *
     * @param signalMonitoringEvent The terrestrial signal monitoring event.
     */
    void onTerrestrialSignalInformationEvent(SignalMonitoringEventImpl signalMonitoringEvent)throws RemoteException;

    /**
     * Receiving side of the callback: a subclass implements the callback methods and is exposed as
     * a Binder, and onTransact turns each incoming transaction back into one of those method
     * calls.
     */
    public static abstract class Stub extends Binder implements IScanServiceCallback {
        /**
         * Token that every Proxy call writes first and every Stub case checks before reading
         * arguments; it must be identical on both sides, and the constructor registers the stub
         * under it so local lookups in asInterface can find it.
         */
        private static final String DESCRIPTOR = "com.obteria.amw.scanImpl.IScanServiceCallback";

        /**
         * Transaction codes are FIRST_CALL_TRANSACTION plus 0 through 9, one per callback method;
         * sender and receiver switch on these same numbers, so changing one side alone would route
         * a call to the wrong case, for example code +7 is always decoded as two ints for
         * tunerUsagesStopped.
         */
        static final int TRANSACTION_exampleListener = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_setScanService = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onServicePlanEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onServicePlanDiscoveryEvent = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_onTerrestrialServicePlanDiscoveryEvent = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_onCableServicePlanDiscoveryEvent = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_onSMATVCompletion = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_tunerUsagesStopped = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_onSignalInformationEvent = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Highest code in use is FIRST_CALL_TRANSACTION + 9; a new method needs a code not taken
         * by any of the ten above.
         */
        static final int TRANSACTION_onTerrestrialSignalInformationEvent = IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast the binder into an IScanServiceCallback, creating a proxy if needed.
         */
        public static IScanServiceCallback asInterface(IBinder obj) {
            // A null binder yields a null callback rather than a proxy, so callers must handle
            // null.
            if ((obj == null)) {
                return null;
            }
            // A binder created in this process answers with its attached interface, so calls go
            // straight to the object with no parceling; a binder from another process answers null
            // and is wrapped in a new Proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IScanServiceCallback))) {
                return ((IScanServiceCallback)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so this instance is what gets sent when the callback
            // is handed to the service.
            return this;
        }

        /**
         * Route the transaction to the matching callback method.
         *
         * @param code Transaction code.
         * @param data Message data.
         * @param reply Reply data.
         * @param flags Transaction flags.
         * @return Boolean value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in exactly the order the matching Proxy method writes
            // them; codes with no case here fall through to Binder's own handling.
            switch (code) {
                // Descriptor queries are answered in the reply without checking a token first.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_exampleListener:
                {
                    // Checks that the incoming parcel starts with this interface's token before
                    // any argument is read, so a parcel written for a different interface is
                    // rejected instead of being misread.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // No reply is written, since every Proxy call here sends one-way with no reply
                    // parcel.
                    this.exampleListener(_arg0);
                    return true;
                }
                case TRANSACTION_setScanService:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IScanService _arg0;
                    // The service arrives as a binder and is converted back into an IScanService,
                    // which may be a proxy to the service's own process rather than the object
                    // itself.
                    _arg0 = IScanService.Stub.asInterface(data.readStrongBinder());
                    this.setScanService(_arg0);
                    return true;
                }
                case TRANSACTION_onServicePlanEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ServicePlanEventImpl _arg0;
                    // A leading int marks whether an object follows: 0 means the sender passed
                    // null, any other value means a parcelable body follows and is rebuilt by its
                    // CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = ServicePlanEventImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onServicePlanEvent(_arg0);
                    return true;
                }
                case TRANSACTION_onServicePlanDiscoveryEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ServicePlanDiscoveryEventImpl _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ServicePlanDiscoveryEventImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // The state int is read only after the event body, matching the Proxy, which
                    // writes it last; reading it first would take the presence flag as the state.
                    _arg1 = data.readInt();
                    this.onServicePlanDiscoveryEvent(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onTerrestrialServicePlanDiscoveryEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ServicePlanDiscoveryEventImpl _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ServicePlanDiscoveryEventImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onTerrestrialServicePlanDiscoveryEvent(_arg0);
                    return true;
                }
                case TRANSACTION_onCableServicePlanDiscoveryEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ServicePlanDiscoveryEventImpl _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ServicePlanDiscoveryEventImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onCableServicePlanDiscoveryEvent(_arg0);
                    return true;
                }
                case TRANSACTION_onSMATVCompletion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    SMATVRequestImpl _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SMATVRequestImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onSMATVCompletion(_arg0);
                    return true;
                }
                case TRANSACTION_tunerUsagesStopped:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Tuner id is read before tuner type; since both are plain ints, swapping the
                    // order here or in the Proxy would silently exchange the two values.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.tunerUsagesStopped(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onSignalInformationEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    SignalMonitoringEventImpl _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SignalMonitoringEventImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onSignalInformationEvent(_arg0);
                    return true;
                }
                case TRANSACTION_onTerrestrialSignalInformationEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    SignalMonitoringEventImpl _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SignalMonitoringEventImpl.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onTerrestrialSignalInformationEvent(_arg0);
                    return true;
                }
                default:
                {
                    // Unknown codes are left to Binder, whose result is returned unchanged, so
                    // this switch never claims a code it does not decode.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy class to wrap a binder and implement the IScanServiceCallback.
         */
        private static class Proxy implements IScanServiceCallback {
            /**
             * Remote binder every call is sent through; it is set once at construction and never
             * changed.
             */
            private IBinder mRemote;
            /**
             * Process-wide fallback shared by all proxies; it is written only through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IScanServiceCallback sDefaultImpl;

            /**
             * Attach Proxy to a remote object.
             *
             * @param remote The remote binder object.
             */
            Proxy(IBinder remote) {
                // The binder is stored as given; asInterface never passes null here because it
                // returns early on a null binder.
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing a proxy on to another call sends
                // the original remote object, not this wrapper.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                // Same token every Proxy method writes at the start of its parcel.
                return DESCRIPTOR;
            }

            @Override
            public void exampleListener(java.lang.String input) throws RemoteException {
                // Parcels come from a pool; the finally block recycles this one on every path,
                // including the early return after the fallback and any exception thrown by
                // transact.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(input);
                    // FLAG_ONEWAY sends the call without waiting for the receiver to run it, so no
                    // reply parcel is passed and the receiver's exceptions do not come back to
                    // this caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_exampleListener, _data, null, FLAG_ONEWAY);
                    // Only a false result from transact leads to the fallback, and only when a
                    // default implementation is registered; otherwise the failed call ends here
                    // without any error.
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().exampleListener(input);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void setScanService(IScanService service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null service is sent as a null binder; otherwise its binder is sent, which
                    // the Stub turns back into an IScanService with IScanService.Stub.asInterface.
                    _data.writeStrongBinder((((service!=null))?(service.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setScanService, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().setScanService(service);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onServicePlanEvent(ServicePlanEventImpl servicePlanEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the event body, or only 0 for null, matching the flag test
                    // in Stub.onTransact; a null event therefore costs one int in the parcel.
                    if ((servicePlanEvent != null)) {
                        _data.writeInt(1);
                        servicePlanEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onServicePlanEvent, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onServicePlanEvent(servicePlanEvent);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same null marker as the other event methods, written before the state so the
                    // Stub can read flag, body and state in that order.
                    if ((servicePlanDiscoveryEvent != null)) {
                        _data.writeInt(1);
                        servicePlanDiscoveryEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // State goes after the event body, in the same position the Stub reads it.
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onServicePlanDiscoveryEvent, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            // The fallback receives the original objects and state, not the
                            // parcel, so it sees the same arguments the remote side would have
                            // been given.
                            Stub.getDefaultImpl().onServicePlanDiscoveryEvent(servicePlanDiscoveryEvent, state);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTerrestrialServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((servicePlanDiscoveryEvent != null)) {
                        _data.writeInt(1);
                        servicePlanDiscoveryEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTerrestrialServicePlanDiscoveryEvent, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onTerrestrialServicePlanDiscoveryEvent(servicePlanDiscoveryEvent);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCableServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Cable events use the same 1-or-0 marker as terrestrial ones but travel under
                    // their own code, so the receiver can tell the two apart.
                    if ((servicePlanDiscoveryEvent != null)) {
                        _data.writeInt(1);
                        servicePlanDiscoveryEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCableServicePlanDiscoveryEvent, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onCableServicePlanDiscoveryEvent(servicePlanDiscoveryEvent);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSMATVCompletion(SMATVRequestImpl smatvRequest) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // SMATV requests use the same presence marker; the Stub calls
                    // SMATVRequestImpl.CREATOR only when the marker is nonzero.
                    if ((smatvRequest != null)) {
                        _data.writeInt(1);
                        smatvRequest.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSMATVCompletion, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onSMATVCompletion(smatvRequest);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void tunerUsagesStopped(int logicalTunerId, int tunerType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(logicalTunerId);
                    // Tuner type follows the tuner id, the order the Stub reads them in.
                    _data.writeInt(tunerType);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_tunerUsagesStopped, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().tunerUsagesStopped(logicalTunerId, tunerType);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSignalInformationEvent(SignalMonitoringEventImpl signalMonitoringEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((signalMonitoringEvent != null)) {
                        _data.writeInt(1);
                        // Signal events use the same presence marker; the body written by
                        // writeToParcel must be read back by SignalMonitoringEventImpl.CREATOR in
                        // the same field order.
                        signalMonitoringEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSignalInformationEvent, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onSignalInformationEvent(signalMonitoringEvent);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTerrestrialSignalInformationEvent(SignalMonitoringEventImpl signalMonitoringEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((signalMonitoringEvent != null)) {
                        _data.writeInt(1);
                        signalMonitoringEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Terrestrial signal events share the parcel layout of
                    // onSignalInformationEvent and differ only in transaction code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTerrestrialSignalInformationEvent, _data, null, FLAG_ONEWAY);
                    if(!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onTerrestrialSignalInformationEvent(signalMonitoringEvent);
                            return;
                        }
                    }
                }
                finally {
                    _data.recycle();
                }
            }

        }

        /**
         * Sets the default implementation for IScanServiceCallback.
         * @param impl the default implementation.
         * @return true if the default implementation was set.
         */
        public static boolean setDefaultImpl(IScanServiceCallback impl) {
            // The default implementation may only be set once.
            if (Proxy.sDefaultImpl != null) {
                // Any second call throws, even one passing null, so once a fallback is set it can
                // be neither replaced nor cleared.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument while no fallback is set changes nothing and returns false.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation for IScanServiceCallback.
         * @return the default implementation.
         */
        public static IScanServiceCallback getDefaultImpl() {
            // Returns null until setDefaultImpl succeeds; each Proxy method reads this after a
            // failed transaction.
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * No-op implementation of IScanServiceCallback.
     */
    class Default implements IScanServiceCallback {
        /**
         * Default has no binder, so it cannot be sent to another process; it can be registered
         * with setDefaultImpl so that failed one-way calls are absorbed without effect.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Every callback in Default ignores its arguments and returns at once without throwing.
         */
        @Override
        public void exampleListener(String input) throws RemoteException { }

        @Override
        public void onCableServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent) throws RemoteException { }

        @Override
        public void onSMATVCompletion(SMATVRequestImpl smatvRequest) throws RemoteException { }

        @Override
        public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent, int state) throws RemoteException { }

        @Override
        public void onServicePlanEvent(ServicePlanEventImpl servicePlanEvent) throws RemoteException { }

        @Override
        public void onSignalInformationEvent(SignalMonitoringEventImpl signalMonitoringEvent) throws RemoteException { }

        @Override
        public void onTerrestrialServicePlanDiscoveryEvent(ServicePlanDiscoveryEventImpl servicePlanDiscoveryEvent) throws RemoteException { }

        @Override
        public void onTerrestrialSignalInformationEvent(SignalMonitoringEventImpl signalMonitoringEvent) throws RemoteException { }

        @Override
        public void setScanService(IScanService service) throws RemoteException { }

        @Override
        public void tunerUsagesStopped(int logicalTunerId, int tunerType) throws RemoteException { }
    }
}
