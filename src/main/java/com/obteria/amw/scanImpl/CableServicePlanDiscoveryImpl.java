/*
 * Runs cable service plan discovery through a remote cable scan proxy. init installs the instance
 * as INST. Both public discovery methods go through discover, which first makes sure the proxy
 * exists and obtains it from ScanManager's scan service on first need. The listener is added to
 * the shared static cableSPDListeners set and is handed, with the returned request, to
 * ScanManager.cacheOngoingRequest. A missing scan service, a missing proxy or a RemoteException
 * each end in a null return.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.scan.CableServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Cable implementation of service plan discovery. It gets the cable scan proxy from the scan
 * service on first use and forwards each discovery request to that proxy.
 */
public class CableServicePlanDiscoveryImpl extends CableServicePlanDiscovery {
    /**
     * SPD Listeners
     */
    public static Set<ServicePlanDiscoveryListener> cableSPDListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
    private static final String TAG = "CableSPDImpl";
    private final Object mLock = new Object();
    /**
     * Stays null until isCableScanProxyInitialized obtains it, and is requested again on each call
     * while it is still null.
     */
    private ICableScan mCableScanProxy;

    protected CableServicePlanDiscoveryImpl() {
    }

    /**
     * Each call replaces the instance, so any proxy the previous instance held is dropped with it.
     */
    public static void init() {
        INST = new CableServicePlanDiscoveryImpl();
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverServicePlanByChannel(int frequency, int symbolRate, int modulation,
                                                                        int fecInner, int fecOuter,
                                                                        ServicePlanDiscoveryListener listener) {
        // Channel discovery has no NIT option, so false is passed for useNit and the proxy's
        // channel method is chosen.
        return discover(false, frequency, symbolRate, modulation, fecInner, fecOuter, false, listener);
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverServicePlanByNetwork(int frequency, int symbolRate, int modulation,
                                                                        int fecInner, int fecOuter, boolean useNit,
                                                                        ServicePlanDiscoveryListener listener) {
        return discover(true, frequency, symbolRate, modulation, fecInner, fecOuter, useNit, listener);
    }

    /**
     * Registers the listener, calls the proxy under the lock and caches the request; a remote
     * failure removes the listener again and returns null.
     */
    private ServicePlanDiscoveryRequestImpl discover(boolean byNetwork, int frequency, int symbolRate, int modulation,
                                                     int fecInner, int fecOuter, boolean useNit,
                                                     ServicePlanDiscoveryListener listener) {
        // If the proxy cannot be obtained, no listener is registered and control falls through to
        // the null return below.
        if (isCableScanProxyInitialized()) {
            if (listener != null) {
                cableSPDListeners.add(listener);
            }
            // The lock serialises the remote discovery calls that different threads make through
            // this instance's proxy.
            synchronized (mLock) {
                try {
                    ServicePlanDiscoveryRequestImpl request = byNetwork
                            ? mCableScanProxy.discoverServicePlanByNetwork(frequency, symbolRate, modulation, fecInner, fecOuter, useNit)
                            : mCableScanProxy.discoverServicePlanByChannel(frequency, symbolRate, modulation, fecInner, fecOuter);
                    // With a null listener, no ongoing request is cached, but the request is still
                    // returned to the caller.
                    if (listener != null) {
                        ScanManager.cacheOngoingRequest(request, listener);
                    }
                    return request;
                } catch (RemoteException e) {
                    Log.e(TAG, " RemoteException in cable discovery " + e);
                    // Undoes the earlier add, so a failed request leaves no listener in the shared
                    // set.
                    cableSPDListeners.remove(listener);
                    return null;
                }
            }
        }
        Log.e(TAG, "Cable service plan discovery request failed");
        return null;
    }

    private boolean isCableScanProxyInitialized() {
        if (mCableScanProxy == null) {
            if (ScanManager.getScanService() == null) {
                Log.e(TAG, "ScanService has not been initialized");
                return false;
            }
            try {
                // asInterface wraps the binder returned for the cable feature; a null binder
                // leaves the proxy null, and the check below then reports false.
                mCableScanProxy = ICableScan.Stub.asInterface(ScanManager.getScanService().requestScanFeature(ScanManager.CABLE_SCAN));
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception while verifying intialization  " + e);
                return false;
            }
        }
        return mCableScanProxy != null;
    }
}
