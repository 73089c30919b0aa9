/*
 * Binder interface through which subtitle traffic flows back to the client: teletext and DVB
 * subtitle events, a flush-screen event for each kind, and delivery of the ISubtitlesService
 * handle used for calls in the other direction. Stub.asInterface turns an IBinder into either the
 * local object or a Proxy. The Proxy writes each call into a Parcel in a fixed order: the
 * interface token, then the track id, then a presence flag followed by the event body, or a strong
 * binder for the service. It sends a synchronous transaction and then reads back any exception the
 * other side reported. Stub.onTransact reads the fields in the same order and dispatches to the
 * concrete subclass, so any change to the layout must be made on both sides together.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISubtitlesServiceCallback extends IInterface {
    void onTextualTeletextSubtitleEvent(String trackId, TextualTeletextSubtitleEventImpl subtitleEvent) throws RemoteException;
    void onTextualTeletextSubtitleFlushScreenEvent(String trackId) throws RemoteException;
    void onDVBSubtitleEvent(String trackId, DVBSubtitleEventImpl subtitleEvent) throws RemoteException;
    void onDVBSubtitleFlushScreenEvent(String trackId) throws RemoteException;
    void setSubtitlesService(ISubtitlesService subtitlesService) throws RemoteException;

    /**
     * Base class for the receiving side; the constructor registers the object under DESCRIPTOR so
     * a same-process asInterface returns it directly.
     */
    public static abstract class Stub extends Binder implements ISubtitlesServiceCallback {
        private static final String DESCRIPTOR = "com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback";
        /**
         * Five consecutive codes starting at FIRST_CALL_TRANSACTION. The order must match on the
         * peer, since a code maps to a method only by number.
         */
        static final int TRANSACTION_onTextualTeletextSubtitleEvent = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onTextualTeletextSubtitleFlushScreenEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDVBSubtitleEvent  = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDVBSubtitleFlushScreenEvent  = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setSubtitlesService = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISubtitlesServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISubtitlesServiceCallback) {
                return (ISubtitlesServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared outside the switch and assigned per case; each case uses only the variable
            // matching its own event type.
            TextualTeletextSubtitleEventImpl subtitleEvent;
            DVBSubtitleEventImpl subtitleEventDVB;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTextualTeletextSubtitleEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    final String trackId = data.readString();
                    // Presence flag written by the Proxy: 0 means a null event was sent and no
                    // event body follows in the Parcel.
                    if (0 != data.readInt()) {
                        // CREATOR returns null instead of throwing when reading fails, so the
                        // handler can receive a null event even when the flag was 1.
                        subtitleEvent = TextualTeletextSubtitleEventImpl.CREATOR.createFromParcel(data);
                    } else {
                        subtitleEvent = null;
                    }
                    this.onTextualTeletextSubtitleEvent(trackId, subtitleEvent);
                    // Marks the reply as exception-free, which the Proxy checks with readException
                    // after its synchronous transact.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTextualTeletextSubtitleFlushScreenEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    final String trackId = data.readString();
                    this.onTextualTeletextSubtitleFlushScreenEvent(trackId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDVBSubtitleEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    final String trackId = data.readString();
                    if (0 != data.readInt()) {
                        // Same flag-then-body decoding as the teletext case, using
                        // DVBSubtitleEventImpl's CREATOR.
                        subtitleEventDVB = DVBSubtitleEventImpl.CREATOR.createFromParcel(data);
                    } else {
                        subtitleEventDVB = null;
                    }
                    this.onDVBSubtitleEvent(trackId, subtitleEventDVB);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDVBSubtitleFlushScreenEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    final String trackId = data.readString();
                    this.onDVBSubtitleFlushScreenEvent(trackId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSubtitlesService: {
                    data.enforceInterface(DESCRIPTOR);
                    // The service arrives as a raw binder and is rewrapped by
                    // ISubtitlesService.Stub.asInterface; a null binder yields a null service.
                    final ISubtitlesService subtitlesService =  ISubtitlesService.Stub.asInterface(
                            data.readStrongBinder());

                    this.setSubtitlesService(subtitlesService);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISubtitlesServiceCallback {

            /**
             * Fallback the Proxy uses when transact returns false; it is set only through
             * Stub.setDefaultImpl.
             */
            public static ISubtitlesServiceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onTextualTeletextSubtitleEvent(String trackId, TextualTeletextSubtitleEventImpl subtitleEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // These calls are synchronous (flags 0), so a reply Parcel is needed to carry back
                // the exception status.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback");
                    _data.writeString(trackId);
                    // Writes the 1/0 presence flag that the Stub reads before deciding whether to
                    // read an event body.
                    if (subtitleEvent != null) {
                        _data.writeInt(1);
                        // The event body follows the flag directly, in the layout its own
                        // writeToParcel defines.
                        subtitleEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }

                    boolean _result = mRemote.transact(Stub.TRANSACTION_onTextualTeletextSubtitleEvent, _data, _reply, 0);
                    // If the default implementation takes the call, the method returns before
                    // readException, because the reply was never filled.
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTextualTeletextSubtitleEvent(trackId, subtitleEvent);
                        return;
                    }
                    // Rethrows here any exception the remote Stub reported; after writeNoException
                    // it returns normally.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool on every path, including the early fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTextualTeletextSubtitleFlushScreenEvent(String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback");
                    _data.writeString(trackId);
                    // No event body here: the Stub reads only the interface token and the track id
                    // for flush events.
                    boolean _result = mRemote.transact(Stub.TRANSACTION_onTextualTeletextSubtitleFlushScreenEvent, _data, _reply, 0);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTextualTeletextSubtitleFlushScreenEvent(trackId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDVBSubtitleEvent(String trackId, DVBSubtitleEventImpl subtitleEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback");
                    _data.writeString(trackId);
                    if (subtitleEvent != null) {
                        _data.writeInt(1);
                        subtitleEvent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }

                    boolean _result = mRemote.transact(Stub.TRANSACTION_onDVBSubtitleEvent, _data, _reply, 0);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDVBSubtitleEvent(trackId, subtitleEvent);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDVBSubtitleFlushScreenEvent(String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback");
                    _data.writeString(trackId);
                    boolean _result = mRemote.transact(Stub.TRANSACTION_onDVBSubtitleFlushScreenEvent, _data, _reply, 0);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDVBSubtitleFlushScreenEvent(trackId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSubtitlesService(ISubtitlesService subtitlesService) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback");
                    // Sends the service's binder, or null, so the receiver gets a live handle it
                    // can call back through.
                    _data.writeStrongBinder(subtitlesService != null ? subtitlesService.asBinder() : null);
                    boolean _result = mRemote.transact(Stub.TRANSACTION_setSubtitlesService, _data, _reply, 0);
                    if (!_result && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setSubtitlesService(subtitlesService);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Can succeed at most once: any later call throws, even with null, and a null impl returns
         * false without being stored.
         */
        public static boolean setDefaultImpl(ISubtitlesServiceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISubtitlesServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Do-nothing implementation whose asBinder returns null, so it isn't backed by any binder.
     */
    class Default implements ISubtitlesServiceCallback {
        public Default() {
        }

        public void onTextualTeletextSubtitleEvent(String trackId, TextualTeletextSubtitleEventImpl subtitleEvent) throws RemoteException {}
        public void onTextualTeletextSubtitleFlushScreenEvent(String trackId) throws RemoteException {}
        public void onDVBSubtitleEvent(String trackId, DVBSubtitleEventImpl subtitleEvent) throws RemoteException {}
        public void onDVBSubtitleFlushScreenEvent(String trackId) throws RemoteException {}
        public void setSubtitlesService(ISubtitlesService subtitlesService) throws RemoteException {}

        public IBinder asBinder() {
            return null;
        }
    }
}
