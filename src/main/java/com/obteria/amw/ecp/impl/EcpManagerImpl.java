/*
 * Supplies the concrete EcpManager singleton and forwards listener registration to the
 * EcpServiceCallback singleton, which holds the service connection.
 */
package com.obteria.amw.ecp.impl;

import android.util.Log;

import com.obteria.amw.ecp.EcpManager;

/**
 * ECP client implementation
 */
public class EcpManagerImpl extends EcpManager {
    private static final String TAG = "EcpManager";

    private EcpManagerImpl() {
        super();
    }

    /**
     * Creates the instance at most once; EcpManager.getInstance() throws until this runs, and
     * EcpServiceCallback triggers it when it receives the service.
     */
    public static void init() {
        if (mInstance == null) {
            mInstance = new EcpManagerImpl();
        }
    }

    @Override
    public void setStatusListener(EcpStatusListener listener) {
        Log.d(TAG, "setStatusListener: listener " + listener);

        // A null listener is rejected here, before any remote call is made.
        if (listener == null) {
            throw new NullPointerException("listener is null!");
        }
        EcpServiceCallback.getInstance().setStatusListener(listener);
    }

    @Override
    public void unsetStatusListener() {
        Log.d(TAG, "unsetStatusListener");
        EcpServiceCallback.getInstance().unsetStatusListener();
    }
}
