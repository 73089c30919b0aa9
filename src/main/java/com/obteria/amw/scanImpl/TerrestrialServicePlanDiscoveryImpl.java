/*
 * Carries out terrestrial service plan discovery through a remote scan service, obtained once from
 * ScanManager and kept as a Binder proxy. Each discover method first makes sure the proxy exists,
 * then adds the caller's listener to a shared static set. It then makes the remote call while
 * holding mLock, and passes the returned request and listener to ScanManager.cacheOngoingRequest.
 * If the remote call throws, the listener is removed again and null is returned. The two
 * createTransponderParameters overloads only build value objects and never touch the remote
 * service.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.TerrestrialServicePlanDiscovery;
import com.obteria.amw.scan.TerrestrialTransponderParameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TerrestrialServicePlanDiscoveryImpl extends TerrestrialServicePlanDiscovery {
    /**
     * SPD Listeners
     */
    public static Set<ServicePlanDiscoveryListener> terrestrialSPDListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
    private final String TAG = "TerrestrialSPDImpl";
    /**
     * Lock object guarding service plan discovery requests to the scan service
     */
    private final Object mLock = new Object();
    /**
     * Starts null and is filled by isTerrestrialScanProxyInitialized on the first successful
     * lookup. Nothing in this class clears it, so later calls reuse the same proxy.
     */
    private ITerrestrialScan mTerrestrialScanProxy;

    /**
     * The constructor is protected, so code outside the package and its subclasses gets the
     * instance that init() stores in INST.
     */
    protected TerrestrialServicePlanDiscoveryImpl() {

    }

    @Override
    public TerrestrialTransponderParameters createTransponderParameters(int tsId, int onid, int freqHz,
                                                                        int tsUpIndex, int platformId,
                                                                        int transmitterFrequency, int bandwidthHz,
                                                                        int guardIntervalRatio, int modSystem,
                                                                        int fecRateNumerator, int fecRateDenominator,
                                                                        int mode) {
        return new TerrestrialTransponderParametersImpl(tsId, onid, freqHz, tsUpIndex, platformId,
                transmitterFrequency, bandwidthHz, guardIntervalRatio, modSystem, fecRateNumerator, fecRateDenominator, mode);
    }

    @Override
    public TerrestrialTransponderParameters createTransponderParameters(int tsId, int onid, int freqHz,
                                                                        int tsUpIndex) {
        // The short overload forwards the four given values and fills the other eight arguments
        // with fixed values: five 0xFF, then three 0x0, in the same order as the full overload.
        return new TerrestrialTransponderParametersImpl(tsId, onid, freqHz, tsUpIndex, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x0, 0x0, 0x0);
    }

    public static void init() {
        // Each call replaces INST with a new instance that has no proxy yet, so the next discovery
        // call on it looks up the scan service again.
        INST = new TerrestrialServicePlanDiscoveryImpl();
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverServicePlanByBand(int frequencyHz, int tsId, int networkId,
                                                                     int satelliteId, int satelliteSlot, int satelliteTsId,
                                                                     int bandwidthHz, ServicePlanDiscoveryListener spdListener) {
        // If the proxy can't be obtained, control falls through to the failure log below and
        // returns null without registering the listener.
        if (isTerrestrialScanProxyInitialized()) {
            if (spdListener != null) {
                // The listener is registered before the remote call so it is already in the set
                // once the request starts. A null listener is neither registered nor cached.
                terrestrialSPDListeners.add(spdListener);
            }
            // Holding mLock means only one discovery request from this instance reaches the proxy
            // at a time.
            synchronized (mLock) {
                try {
                    ServicePlanDiscoveryRequestImpl request = null;
                    request = mTerrestrialScanProxy.discoverServicePlanByBand(frequencyHz, tsId, networkId, satelliteId,
                            satelliteSlot, satelliteTsId, bandwidthHz);
                    if (spdListener != null) {
                        // Pairs the returned request with its listener in ScanManager. The request
                        // is passed exactly as the proxy returned it.
                        ScanManager.cacheOngoingRequest(request, spdListener);
                    }
                    return request;
                } catch (RemoteException e) {
                    Log.e(TAG, " RemoteException in discoverServicePlanByBand " + e);
                    // On a RemoteException the listener added above is taken out again, and the
                    // caller gets null just as it would if the proxy were missing. The size check
                    // skips the removal when the set is already empty.
                    if (terrestrialSPDListeners.size() > 0) {
                        terrestrialSPDListeners.remove(spdListener);
                    }
                    return null;
                }
            }
        }
        Log.e(TAG, "Terrestrial service plan discovery request failed");
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverServicePlanByChannel(int channelNumber, int physicalChannelNumber, int scrambling,
                                                                        int networkId, int bandwidthHz,
                                                                        ServicePlanDiscoveryListener spdListener) {
        // Follows the same steps as discoverServicePlanByBand. Only the channel-based arguments
        // forwarded to the proxy differ.
        if (isTerrestrialScanProxyInitialized()) {
            if (spdListener != null) {
                terrestrialSPDListeners.add(spdListener);
            }
            synchronized (mLock) {
                try {
                    ServicePlanDiscoveryRequestImpl request = null;
                    request = mTerrestrialScanProxy.discoverServicePlanByChannel(channelNumber, physicalChannelNumber, scrambling,
                            networkId, bandwidthHz);
                    if (spdListener != null) {
                        ScanManager.cacheOngoingRequest(request, spdListener);
                    }
                    return request;
                } catch (RemoteException e) {
                    Log.e(TAG, " RemoteException in discoverServicePlanByBand " + e);
                    if (terrestrialSPDListeners.size() > 0) {
                        terrestrialSPDListeners.remove(spdListener);
                    }
                    return null;
                }
            }
        }
        Log.e(TAG, "Terrestrial service plan discovery request failed");
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverServicePlanByNetwork(int frequencyHz, int tsId, int platformId,
                                                                        int transmitterFrequency, int bandwidthHz,
                                                                        int modulationSystem, int plpId,
                                                                        ServicePlanDiscoveryListener spdListener) {
        // Follows the same steps as discoverServicePlanByBand, but forwards the network arguments,
        // including modulationSystem and plpId, to the proxy.
        if (isTerrestrialScanProxyInitialized()) {
            if (spdListener != null) {
                terrestrialSPDListeners.add(spdListener);
            }
            synchronized (mLock) {
                try {
                    ServicePlanDiscoveryRequestImpl request = null;
                    request = mTerrestrialScanProxy.discoverServicePlanByNetwork(frequencyHz, tsId, platformId,
                            transmitterFrequency, bandwidthHz, modulationSystem, plpId);
                    if (spdListener != null) {
                        ScanManager.cacheOngoingRequest(request, spdListener);
                    }
                    return request;
                } catch (RemoteException e) {
                    Log.e(TAG, " RemoteException in discoverServicePlanByBand " + e);
                    if (terrestrialSPDListeners.size() > 0) {
                        terrestrialSPDListeners.remove(spdListener);
                    }
                    return null;
                }
            }
        }
        Log.e(TAG, "Terrestrial service plan discovery request failed");
        return null;
    }

    /**
     * Returns true when a proxy is cached or can be obtained now. Without a scan service from
     * ScanManager, or when requestScanFeature throws, it logs and returns false, leaving the field
     * null so the next call tries again.
     */
    private boolean isTerrestrialScanProxyInitialized() {
        boolean isScanServiceInit = false;
        if (mTerrestrialScanProxy == null) {
            if (ScanManager.getScanService() != null) {
                try {
                    // 5 selects the terrestrial scan feature
                    mTerrestrialScanProxy = ITerrestrialScan.Stub.asInterface(ScanManager.getScanService().requestScanFeature(5));
                    // If asInterface yields null, the field stays null and the method returns
                    // false. Nothing is cached, so the lookup is retried on the next discovery
                    // call.
                    isScanServiceInit = mTerrestrialScanProxy != null;
                } catch (RemoteException e) {
                    Log.e(TAG, "Remote Exception while verifying intialization  " + e);
                    return false;
                }
            } else {
                Log.e(TAG, "ScanService has not been initialized");
                return false;
            }
        } else {
            // Once a proxy is cached, the scan service is not consulted again, even if
            // ScanManager's service has since changed.
            isScanServiceInit = true;
        }
        return isScanServiceInit;
    }
}
