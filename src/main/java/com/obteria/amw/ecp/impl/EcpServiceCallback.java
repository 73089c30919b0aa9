/*
 * Holds the client end of the ECP connection: it receives the service binder, records the app's
 * status listener and forwards incoming status events to it. Receiving the service is what creates
 * the EcpManager singleton, so EcpManager.getInstance() works only after setEcpService has run.
 * Setting or clearing a listener then calls the service. Each onEcpStatus event is logged in hex
 * and passed to the current listener. A TV input death clears the service reference, after which
 * set and unset throw until a new service arrives.
 */
package com.obteria.amw.ecp.impl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.ecp.EcpManager;
import com.obteria.amw.ecp.IEcpService;
import com.obteria.amw.ecp.IEcpServiceCallback;
import com.obteria.amw.impl.TvInputDeathListener;

public class EcpServiceCallback extends IEcpServiceCallback.Stub implements TvInputDeathListener {
    private static final String TAG = "EcpServiceCallback";
    private static final EcpServiceCallback mInstance = new EcpServiceCallback();

    public static EcpServiceCallback getInstance() {
        return mInstance;
    }

    private EcpServiceCallback() {
    }

    private EcpManager.EcpStatusListener mListener = null;

    private IEcpService mService;

    private void initializeAPI() {
        EcpManagerImpl.init();
    }

    @Override
    public void setEcpService(IEcpService service) throws RemoteException {
        mService = service;
        initializeAPI();
    }

    public void setStatusListener(EcpManager.EcpStatusListener listener) {
        if (mListener != null) {
            Log.w(TAG, "changing ECP status listener!");
        }
        // The field is read once so that the null check and the remote call use the same
        // reference.
        IEcpService service = mService;
        if (service == null) {
            throw new IllegalStateException("ECP service not configured!");
        }
        try {
            service.setStatusListener();
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage());
        }
        // The listener is stored even when the remote call failed with a RemoteException, which is
        // only logged.
        mListener = listener;
    }

    public void unsetStatusListener() {
        IEcpService service = mService;
        if (service == null) {
            throw new IllegalStateException("ECP service not configured!");
        }
        try {
            service.unsetStatusListener();
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage());
        }
        mListener = null;
    }

    @Override
    public void onEcpStatus(byte[] status) throws RemoteException {
        StringBuilder sb;
        if (status == null) {
            sb = new StringBuilder("<null>");
        } else if (status.length == 0) {
            sb = new StringBuilder("<empty>");
        } else {
            // Each byte becomes two lowercase hex digits, with negative bytes shown as unsigned;
            // for example {0x1A, (byte) 0xFF} gives "0x1aff".
            sb = new StringBuilder(status.length * 2);
            sb.append("0x");
            for (byte b : status) {
                sb.append(String.format("%02x", b));
            }
        }

        Log.d(TAG, "received ECP status event: value=" + sb.toString());
        EcpManager.EcpStatusListener listener = mListener;
        // Events that arrive before a listener is set, or after it is unset, are logged and
        // dropped.
        if (listener == null) {
            Log.e(TAG, "listener not configured!");
            return;
        }
        listener.onEcpStatus(status);
    }

    @Override
    public void onTvInputDied() {
        Log.d(TAG, "onTvInputDied");
        // Only the service is cleared; the stored listener stays, so any later events still reach
        // it.
        if (mService != null) {
            mService = null;
        }
    }
}
