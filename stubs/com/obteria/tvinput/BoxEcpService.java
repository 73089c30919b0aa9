// Stands in for the box's ECP service: it reports its ECP status bytes to a client that listens,
// once the client's call to listen has returned (as over a one-way binder call) and again on each
// change. The box starts with no ECP status to report.
package com.obteria.tvinput;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.obteria.amw.ecp.IEcpService;
import com.obteria.amw.ecp.IEcpServiceCallback;

public class BoxEcpService extends IEcpService.Stub {
    IEcpServiceCallback callback;
    private boolean listening;
    private byte[] status;

    @Override
    public void setStatusListener() {
        listening = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening && status != null) {
                try {
                    callback.onEcpStatus(status);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public void unsetStatusListener() {
        listening = false;
    }

    /** The box's ECP status changes to these bytes. */
    public void report(byte... newStatus) throws RemoteException {
        status = newStatus;
        if (listening) {
            callback.onEcpStatus(status);
        }
    }
}
