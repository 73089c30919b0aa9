package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The {@link ServicePlanDiscovery} class controls the service plan discovery and associated events {@link ServicePlanDiscoveryNetworkDeletedEvent}, {@link
 * ServicePlanDiscoveryServicePlanDiscoveredEvent}, {@link ServicePlanDiscoveryServicePlanDiscoveryFailedEvent}, {@link ServicePlanEvent}
 */
public class ServicePlanDiscoveryImpl extends ServicePlanDiscovery {
    public static final String TAG = "SPlanDiscoveryImpl";
    private final static boolean DEBUG = true;

    /**
     * Created lazily by the first stopServicePlanDiscovery call with a listener and null until
     * then, so readers must null-check it. It is a list, so the same listener can appear once per
     * stop request.
     */
    public static List<ServicePlanDiscoveryListener> mStopDiscoveryListeners;

    /**
     * Created lazily by the first deleteNetwork call with a listener; null until then. Being a
     * list, it keeps one entry per call, including duplicates.
     */
    public static List<ServicePlanDiscoveryListener> mDeleteListeners;

    /**
     * Created lazily by the first resetServicePlan call with a listener; null until then.
     * Duplicates are kept, one per reset request.
     */
    public static List<ServicePlanDiscoveryListener> mResetListeners;

    // a set of ServicePlanDiscoveryListener registered with the ServicePlanDiscoveryManager to be informed of
    // ServicePlanDiscoveryNetworkDeletedEvent, ServicePlanDiscoveryServicePlanDiscoveredEvent
    // and ServicePlanDiscoveryServicePlanDiscoveryFailedEvent for all and any service plan discovery initiated
    // by a tuner or regional discovery service
    public static Set<ServicePlanDiscoveryListener> genericDiscoveryListener;

    // a set of ServicePlanDiscoveryListener which have been registered using the discoverServicePlan or deleteNetwork API
    // so that they can get informed of the ServicePlanDiscoveryNetworkDeletedEvent, ServicePlanDiscoveryServicePlanDiscoveredEvent
    // and ServicePlanDiscoveryServicePlanDiscoveryFailedEvent of their specific discovery request
    public static Set<ServicePlanDiscoveryListener> spdListeners;

    //Stored here to restore service plan listeners after scan process crash
    private boolean mServicePlanListenerAdded = false;

    // List of ServicePlanListener registered with the ServicePlanDiscoveryManager to be informed of
    // ServicePlanEvent
    public static Set<ServicePlanListener> mSPlanListeners;

    /**
     * Package-private; instances come from init(), which keeps a single shared sInstance.
     */
    ServicePlanDiscoveryImpl() {
    }

    /**
     * Safe to call more than once. The restore step runs on every call, including when the
     * instance already exists. This lets a repeated init re-request service plan events from the
     * scan service, for example after it restarts.
     */
    public static void init() {
        if (sInstance == null) {
            sInstance = new ServicePlanDiscoveryImpl();
        } else {
            Log.d(TAG, "ServicePlanDiscoveryImpl instance already initialized");
        }

        // The cast holds because sInstance is only ever assigned a ServicePlanDiscoveryImpl in
        // this method.
        ServicePlanDiscoveryImpl spdImpl = (ServicePlanDiscoveryImpl) sInstance;
        spdImpl.tryRestoreSpdListeners();
    }

    @Override
    public ServicePlanDiscoveryRequest deleteNetwork(int tunerId, ServicePlanDiscoveryListener listener) {
        if (ScanManager.getScanService() != null) {
            try {
                // The listener is registered before the remote call and removed again on
                // RemoteException. This way no listener is left behind for a request that never
                // started. A null listener is neither stored nor cached.
                if (listener != null) {
                    if (ServicePlanDiscoveryImpl.mDeleteListeners == null) {
                        ServicePlanDiscoveryImpl.mDeleteListeners = Collections.synchronizedList(new ArrayList<ServicePlanDiscoveryListener>());
                    }
                    ServicePlanDiscoveryImpl.mDeleteListeners.add(listener);
                }
                ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequest = ScanManager.getScanService().deleteNetwork(tunerId);
                if (listener != null) {
                    ScanManager.cacheOngoingRequest(servicePlanDiscoveryRequest, listener);
                }
                return servicePlanDiscoveryRequest;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException in deleteNetwork" + e);
                if (ServicePlanDiscoveryImpl.mDeleteListeners != null && ServicePlanDiscoveryImpl.mDeleteListeners.contains(listener)) {
                    // List.remove drops only the first matching entry, so an earlier registration
                    // of the same listener survives.
                    ServicePlanDiscoveryImpl.mDeleteListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "deleteNetwork: IScanService reference is null");
        }
        return null;
    }

    /**
     * Initiate a complete service plan discovery on Satellite network identified by the supplied tuner id.
     *
     * @param tunerId
     *            Id of the tuner associated with the supplied network.
     * @param deleteFirst
     *            boolean to specify whether to delete the current service plan or not.
     * @param listener
     *            discovery listener for the {@link ServicePlanDiscoveryListener} events. null if no need to be notified about this discovery or if the
     *            addDiscoveryListener() api has been (needs to be) also called.
     * @return a request handle for this discovery, or null if the scan service is unavailable or the call failed.
     */
    @Override
    public ServicePlanDiscoveryRequest discoverNetworkServicePlan(long tunerId, boolean deleteFirst, ServicePlanDiscoveryListener listener) {
        if (ScanManager.getScanService() != null) {
            try {
                if (listener != null) {
                    if (ServicePlanDiscoveryImpl.spdListeners == null) {
                        // Synchronized because these listeners are shared statically across all
                        // discovery requests. Being a set, it keeps a listener added twice only
                        // once.
                        ServicePlanDiscoveryImpl.spdListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
                    }
                    ServicePlanDiscoveryImpl.spdListeners.add(listener);
                }
                ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequest = ScanManager.getScanService().discoverNetworkServicePlan(tunerId, deleteFirst);
                if (listener != null) {
                    ScanManager.cacheOngoingRequest(servicePlanDiscoveryRequest, listener);
                }
                return servicePlanDiscoveryRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discoverNetworkServicePlan" + e);
                // Removing the listener here also drops it for any other request still pending
                // with the same listener, because the set holds it only once.
                if (ServicePlanDiscoveryImpl.spdListeners != null && ServicePlanDiscoveryImpl.spdListeners.contains(listener)) {
                    ServicePlanDiscoveryImpl.spdListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "discoverNetworkServicePlan :IScanService reference is null");
        }
        return null;
    }

    /**
     * Initiate a service plan discovery on Satellite transponder identified by the supplied tuner id.
     *
     * @param tunerId
     *            Id of the tuner associated with the supplied transponder.
     * @param listener
     *            discovery listener for the {@link ServicePlanDiscoveryListener} events.
     * @return a request handle for this discovery, or null if the scan service is unavailable or the call failed.
     */
    @Override
    public ServicePlanDiscoveryRequest discoverTransponderServicePlan(long tunerId, ServicePlanDiscoveryListener listener) {
        System.currentTimeMillis();
        if (ScanManager.getScanService() != null) {
            try {
                if (listener != null) {
                    if (ServicePlanDiscoveryImpl.spdListeners == null) {
                        ServicePlanDiscoveryImpl.spdListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
                    }
                    ServicePlanDiscoveryImpl.spdListeners.add(listener);
                }
                ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequest = ScanManager.getScanService().discoverTransponderServicePlan(tunerId);
                if (listener != null) {
                    ScanManager.cacheOngoingRequest(servicePlanDiscoveryRequest, listener);
                }
                return servicePlanDiscoveryRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discoverTransponderServicePlan" + e);
                if (ServicePlanDiscoveryImpl.spdListeners != null && ServicePlanDiscoveryImpl.spdListeners.contains(listener)) {
                    ServicePlanDiscoveryImpl.spdListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "discoverTransponderServicePlan: IScanService reference is null");
        }
        return null;
    }

    /**
     * Initiate a service plan discovery on Satellite network associated with the supplied Bouquet ID.
     *
     * @param tunerId
     *            Bouquet ID.
     * @param listener
     *            discovery listener for the {@link ServicePlanDiscoveryListener} events.
     * @return a request handle for this discovery, or null if the scan service is unavailable or the call failed.
     */
    @Override
    public ServicePlanDiscoveryRequest discoverBouquetTransponders(long tunerId, ServicePlanDiscoveryListener listener) {
        if (ScanManager.getScanService() != null) {
            try {
                if (listener != null) {
                    if (ServicePlanDiscoveryImpl.spdListeners == null) {
                        ServicePlanDiscoveryImpl.spdListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
                    }
                    ServicePlanDiscoveryImpl.spdListeners.add(listener);
                }
                ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequest = ScanManager.getScanService().discoverBouquetTransponders(tunerId);
                if (listener != null) {
                    ScanManager.cacheOngoingRequest(servicePlanDiscoveryRequest, listener);
                }
                return servicePlanDiscoveryRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discoverBouquetTransponders" + e);
                if (ServicePlanDiscoveryImpl.spdListeners != null && ServicePlanDiscoveryImpl.spdListeners.contains(listener)) {
                    ServicePlanDiscoveryImpl.spdListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "discoverBouquetTransponders: IScanService reference is null");
        }
        return null;
    }

    /**
     * Search for the Home transponder for the selected satellite.
     *
     * @param transponderParams
     *            parameters created with SatelliteServicePlanDiscovery#createTransponderParameters.
     * @param discoveryListener
     *            (Non-nullable) discovery listener for the {@link ServicePlanDiscoveryListener} events.
     * @return a request handle for this discovery, or null if the scan service is unavailable or the call failed.
     */
    ServicePlanDiscoveryRequest discoverTransponderLocation(SatelliteTransponderParameters transponderParams,
                                                           ServicePlanDiscoveryListener discoveryListener) {
        if (ScanManager.getScanService() != null) {
            try {
                // The null check runs inside the try, but only RemoteException is caught, so this
                // IllegalStateException reaches the caller. Nothing has been registered at that
                // point.
                if (discoveryListener == null) {
                    throw new IllegalStateException("A non null listener must be provided to retrieve the location discovery result!");
                }
                if (spdListeners == null) {
                    spdListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
                }

                // Only parameters created by this library carry the implementation type the scan
                // service accepts. Any other type throws IllegalStateException to the caller.
                if (!(transponderParams instanceof SatelliteTransponderParametersImpl)) {
                    throw new IllegalStateException("Please use SatelliteServicePlanDiscovery"
                            + "#createTransponderParameters API to create your SatelliteTransponderParameters!");
                }
                spdListeners.add(discoveryListener);

                SatelliteTransponderParametersImpl satelliteTransponderParamsImpl = (SatelliteTransponderParametersImpl)transponderParams;
                ServicePlanDiscoveryRequestImpl spdRequest = ScanManager.getScanService().discoverTransponderLocation(satelliteTransponderParamsImpl);
                // The listener is always cached here because a non-null listener is mandatory for
                // this request.
                ScanManager.cacheOngoingRequest(spdRequest, discoveryListener);
                return spdRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discoverTransponderLocation" + e);
                if (spdListeners != null && spdListeners.contains(discoveryListener)) {
                    spdListeners.remove(discoveryListener);
                }
            }
        } else {
            Log.e(TAG, "discoverTransponderLocation: IScanService reference is null");
        }
        return null;
    }

    /**
     * Asks the scan service for the NIT linkage descriptor of the given transponder and desired
     * network id. The listener must be non-null and the parameters must be a
     * SatelliteTransponderParametersImpl; otherwise IllegalStateException reaches the caller.
     * Returns null when the service is absent or the remote call fails.
     */
    ServicePlanDiscoveryRequest discoverNitLinkageDescriptor(SatelliteTransponderParameters satelliteTransponderParameters, int desiredNetworkId,
                                                            ServicePlanDiscoveryListener discoveryListener) {
        if (ScanManager.getScanService() != null) {
            try {
                if (discoveryListener == null) {
                    throw new IllegalStateException("A non null listener must be provided to retrieve the location discovery result!");
                }
                if (spdListeners == null) {
                    spdListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
                }
                if (!(satelliteTransponderParameters instanceof SatelliteTransponderParametersImpl)) {
                    throw new IllegalStateException("Please use SatelliteServicePlanDiscovery"
                            + "#createTransponderParameters API to create your SatelliteTransponderParameters!");
                }
                spdListeners.add(discoveryListener);

                SatelliteTransponderParametersImpl satelliteTransponderParamsImpl = (SatelliteTransponderParametersImpl)satelliteTransponderParameters;
                ServicePlanDiscoveryRequestImpl spdRequest =
                        ScanManager.getScanService().discoverNitLinkageDescriptor(satelliteTransponderParamsImpl, desiredNetworkId);
                ScanManager.cacheOngoingRequest(spdRequest, discoveryListener);
                return spdRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discoverNitLinkageDescriptor" + e);
                if (spdListeners != null && spdListeners.contains(discoveryListener)) {
                    spdListeners.remove(discoveryListener);
                }
            }
        } else {
            Log.e(TAG, "discoverNitLinkageDescriptor: IScanService reference is null");
        }
        return null;
    }

    /**
     * Starts a network discovery that also reads NIT other. All table ids, network ids and timing
     * limits are passed to the scan service unchanged, with no range checks here. Returns null
     * when the service is absent or the remote call fails.
     */
    public ServicePlanDiscoveryRequest discoverNetworkServicePlanWithNitOther(long tunerId, int tableId, int actualNetworkId,
                                                                              int timeTableIdExt, int originalNetworkId, int bouquetId,
                                                                              int acceptableTimeInMillisPerLoop, int maxTimeInMillisAcceptable,
                                                                              long maxTimeSpanInMillisAcceptableBetweenDiscoveries,
                                                                              int numberOfConsecutivelyEmptyLoopsAcceptable,
                                                                              ServicePlanDiscoveryListener discoveryListener) {
        if (ScanManager.getScanService() != null) {
            try {
                if (discoveryListener != null) {
                    if (spdListeners == null) {
                        spdListeners = Collections.synchronizedSet(new HashSet<ServicePlanDiscoveryListener>());
                    }
                    spdListeners.add(discoveryListener);
                }
                ServicePlanDiscoveryRequestImpl spdRequest = ScanManager.getScanService().discoverNetworkServicePlanWithNitOther(tunerId, tableId, actualNetworkId, timeTableIdExt, originalNetworkId, bouquetId,
                        acceptableTimeInMillisPerLoop, maxTimeInMillisAcceptable,
                        maxTimeSpanInMillisAcceptableBetweenDiscoveries, numberOfConsecutivelyEmptyLoopsAcceptable);
                if (discoveryListener != null) {
                    ScanManager.cacheOngoingRequest(spdRequest, discoveryListener);
                }
                return spdRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discoverNetworkServicePlanWithNitOther" + e);
                if (spdListeners != null && spdListeners.contains(discoveryListener)) {
                    spdListeners.remove(discoveryListener);
                }
            }
        } else {
            Log.e(TAG, "discoverNetworkServicePlanWithNitOther: IScanService reference is null");
        }
        return null;
    }

    /**
     * Stop the previously initiated service plan discovery.
     *
     * @param servicePlanDiscoveryRequest
     *            request handle of the service plan discovery that needs to be stopped.
     * @param listener
     *            discovery listener for the {@link ServicePlanDiscoveryListener} events. null if no need to be notified about this discovery or if the
     *            addDiscoveryListener() api has been (needs to be) also called.
     * @return The request handle returned by the scan service for the stop request, or null on failure
     */
    @Override
    public ServicePlanDiscoveryRequest stopServicePlanDiscovery(ServicePlanDiscoveryRequest servicePlanDiscoveryRequest, ServicePlanDiscoveryListener listener) {

        if (ScanManager.getScanService() != null) {
            try {
                if (listener != null) {
                    if (ServicePlanDiscoveryImpl.mStopDiscoveryListeners == null) {
                        ServicePlanDiscoveryImpl.mStopDiscoveryListeners = Collections.synchronizedList(new ArrayList<ServicePlanDiscoveryListener>());
                    }

                    ServicePlanDiscoveryImpl.mStopDiscoveryListeners.add(listener);
                }
                // The cast requires a handle produced by this implementation. A foreign
                // ServicePlanDiscoveryRequest throws ClassCastException, and a null one throws
                // NullPointerException; neither is caught.
                ServicePlanDiscoveryRequestImpl newServicePlanDiscoveryRequest =
                        ScanManager.getScanService().stopServicePlanDiscovery(
                                ((ServicePlanDiscoveryRequestImpl)servicePlanDiscoveryRequest).getToken());

                if (listener != null) {
                    ScanManager.cacheOngoingRequest(newServicePlanDiscoveryRequest, listener);
                }

                // The stop yields a new request handle distinct from the one being stopped; the
                // listener is cached against the new handle.
                return newServicePlanDiscoveryRequest;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException in stopServicePlanDiscovery" + e);
                if (ServicePlanDiscoveryImpl.mStopDiscoveryListeners != null && ServicePlanDiscoveryImpl.mStopDiscoveryListeners.contains(listener)) {
                    ServicePlanDiscoveryImpl.mStopDiscoveryListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "stopServicePlanDiscovery: IScanService reference is null");
        }
        return null;
    }

    /**
     * Reset the local service plan so that it contains no services.
     *
     * @param listener
     *            discovery listener for the {@link ServicePlanDiscoveryListener} events. null if no need to be notified about this discovery or if the
     *            addDiscoveryListener() api has been (needs to be) also called.
     * @return the request handle returned by the scan service, or null if the scan service is unavailable or the call failed.
     */
    @Override
    public ServicePlanDiscoveryRequest resetServicePlan(ServicePlanDiscoveryListener listener) {
        // Taken before the remote call so the debug log reports its round-trip time, e.g. now=1000
        // and 1042 after the call gives "42 ms".
        long now = System.currentTimeMillis();
        if (ScanManager.getScanService() != null) {
            try {
                if (listener != null) {
                    if (ServicePlanDiscoveryImpl.mResetListeners == null) {
                        ServicePlanDiscoveryImpl.mResetListeners = Collections.synchronizedList(new ArrayList<ServicePlanDiscoveryListener>());
                    }

                    ServicePlanDiscoveryImpl.mResetListeners.add(listener);
                }
                ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequest = ScanManager.getScanService().resetServicePlan();
                if(DEBUG) {
                    Log.d(TAG, "resetServicePlan call duration " +
                        (System.currentTimeMillis() - now) + " ms ");
                }

                if (listener != null) {
                    ScanManager.cacheOngoingRequest(servicePlanDiscoveryRequest, listener);
                }

                return servicePlanDiscoveryRequest;
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in resetServicePlan" + e);
                if (ServicePlanDiscoveryImpl.mResetListeners != null && ServicePlanDiscoveryImpl.mResetListeners.contains(listener)) {
                    ServicePlanDiscoveryImpl.mResetListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "resetServicePlan: IScanService reference is null");
        }
        return null;
    }

    /**
     * Use to add a generic listener for all events related to network/transponder discovery.
     *
     * @param listener
     *            discovery listener for the {@link ServicePlanDiscoveryListener} events.
     */
    @Override
    public void addDiscoveryListener(ServicePlanDiscoveryListener listener) {
        if (listener == null) {
            return;
        }
        // Unlike the per-request sets, this is a plain HashSet with no synchronization wrapper.
        // Adding the same listener twice keeps one entry.
        if (ServicePlanDiscoveryImpl.genericDiscoveryListener == null) {
            ServicePlanDiscoveryImpl.genericDiscoveryListener = new HashSet<ServicePlanDiscoveryListener>();
        }
        ServicePlanDiscoveryImpl.genericDiscoveryListener.add(listener);
    }

    /**
     * Use to remove a generic listener to remove it from the list of listener for all events related to transponder/network discovery.
     *
     * @param listener
     */
    @Override
    public void removeDiscoveryListener(ServicePlanDiscoveryListener listener) {
        if (listener == null) {
            return;
        }

        // The set is dropped to null once its last listener goes, so every reader must handle both
        // null and empty.
        if (ServicePlanDiscoveryImpl.genericDiscoveryListener != null && ServicePlanDiscoveryImpl.genericDiscoveryListener.size() > 0) {
            if (ServicePlanDiscoveryImpl.genericDiscoveryListener.contains(listener)) {
                ServicePlanDiscoveryImpl.genericDiscoveryListener.remove(listener);
                if (ServicePlanDiscoveryImpl.genericDiscoveryListener.size() == 0) {
                    ServicePlanDiscoveryImpl.genericDiscoveryListener = null;
                }
            }
        }
    }

    /**
     * Use to register a ServicePlanListener for events related to service plan enrichment (See {@link ServicePlanEvent}).
     *
     * @param listener
     *            (Non-nullable) The ServicePlanListener instance to be added.
     */
    @Override
    public  void addServicePlanListener(ServicePlanListener listener ) {
        if (listener == null) {
            return;
        }
        Log.d(TAG, "Adding service plan Listener");
        // Created lazily and reset to null by removeServicePlanListener when the last listener
        // goes.
        if (ServicePlanDiscoveryImpl.mSPlanListeners == null) {
            ServicePlanDiscoveryImpl.mSPlanListeners = new HashSet<ServicePlanListener>();
        }

        ServicePlanDiscoveryImpl.mSPlanListeners.add(listener);

        // With no scan service the listener is still kept locally and the flag stays false, so a
        // later add issues the request once the service is available.
        if (ScanManager.getScanService() != null) {
            // the scan service is only asked once to deliver service plan events
            if (!mServicePlanListenerAdded) {
                // Set before the remote call and left set if that call throws. A later add
                // therefore does not retry, while tryRestoreSpdListeners on the next init does
                // issue addServicePlan again.
                mServicePlanListenerAdded = true;
                try {
                    ScanManager.getScanService().addServicePlan();
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in addServicePlanListener" + e);
                    // Only the listener of this call is removed; listeners added earlier stay in
                    // the set.
                    mSPlanListeners.remove(listener);
                }
            }
        } else {
            Log.e(TAG, "addServicePlanListener: IScanService reference is null");
        }
    }

    /**
     * Use to stop receiving service plan events for the given listener. When the last listener is removed,
     * {@link ServicePlanDiscoveryImpl#mSPlanListeners} is set to null.
     *
     * @param listener
     *            (Non-Nullable) ServicePlanListener instance to be removed.
     *
     * @see ServicePlanListener
     */
    @Override
    public  void removeServicePlanListener(ServicePlanListener listener) {
        if (listener == null) {
            return;
        }
        if (ServicePlanDiscoveryImpl.mSPlanListeners != null && ServicePlanDiscoveryImpl.mSPlanListeners.contains(listener)) {
            // Only the local set changes. The scan service is not told, and
            // mServicePlanListenerAdded stays true, so a later add does not request events again.
            ServicePlanDiscoveryImpl.mSPlanListeners.remove(listener);
            if (ServicePlanDiscoveryImpl.mSPlanListeners.size() == 0) {
                ServicePlanDiscoveryImpl.mSPlanListeners = null;
            }
        }
    }

    /**
     * Sets the pid in demux that will be used to get the NIT table in next discoverNetworkServicePlan* request This API to be used if the user requests to use a
     * predefined PID for NIT table
     *
     * @param nitPid
     *            the nitPId that'd have to be used in next discoverNetworkServicePlan request
     */
    @Override
    public void setNITPid(int nitPid) {
        // With no scan service this is a silent no-op; a RemoteException is only logged. The
        // caller gets no failure signal either way.
        if (ScanManager.getScanService() != null) {
            try {
                ScanManager.getScanService().setNITPid(nitPid);
            } catch (RemoteException e) {
                Log.e(TAG, "setNITPid: RemoteException while setNITPid to :" + nitPid, e);
            }
        }
    }

    /**
     * get the pid in demux that will be used to get the NIT table in next discoverNetworkServicePlan* request
     *
     * @return the NIT pid that'd have to be used in next discoverNetworkServicePlan request or -1 if not available
     */
    @Override
    public int getNitPid() {
        if (ScanManager.getScanService() != null) {
            try {
                return ScanManager.getScanService().getNitPid();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException while calling getNitPid ", e);
            }
        }
        // Returned both when the service is absent and when the remote call throws.
        return -1;
    }

    /**
     * Sets the user bouquet Id whose related BATs section need to be monitored
     *
     * @param userBouquetId
     */
    @Override
    public void setUserBouquetId(int userBouquetId) {
        // Zero is rejected before the scan service is contacted. The message shows decimal and
        // hex, so zero appears as "0/0x0".
        if (userBouquetId == 0) {
            throw new IllegalArgumentException("Invalid user bouquet id value:" + userBouquetId + "/0x" + Integer.toHexString(userBouquetId));
        }
        if (ScanManager.getScanService() != null) {
            try {
                // A false result means the service is not in user bouquet monitoring mode; this is
                // reported to the caller as IllegalStateException. A RemoteException is only
                // logged.
                if (!ScanManager.getScanService().setUserBouquetId(userBouquetId)) {
                    throw new IllegalStateException("User bouquet monitoring mode is not enabled");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException while setUserBouquetId" + e);
            }
        } else {
            Log.e(TAG, "setUserBouquetId: IScanService reference is null");

        }

    }

    /**
     * get user bouquet Id whose related BATs section need to be monitored
     *
     * @return the user bouquet Id, or -1 if it could not be retrieved
     */
    @Override
    public int getUserBouquetId() {
        if (ScanManager.getScanService() != null) {
            try {
                return ScanManager.getScanService().getUserBouquetId();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException while getUserBouquetId" + e);
            }
        } else {
            Log.e(TAG, "getUserBouquetId: IScanService reference is null");
        }
        // Returned both when the service is absent and when the remote call throws.
        return -1;
    }

    /**
     * Set the STB region id. This id can be used to filter the channel list retrieved from a dish NIT or cable
     * NIT based on the descriptor signalling the primary region.
     *
     * @param mainSTBRegionId
     *            the region id attached to the region of the STB
     */
    @Override
    public void setSTBRegionId(int mainSTBRegionId) {
        if (ScanManager.getScanService() != null) {
            try {
                // A RemoteException is only logged; the caller cannot tell whether the region id
                // reached the service.
                ScanManager.getScanService().setSTBRegionId(mainSTBRegionId);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException in setSTBRegionId" + e);
            }
        } else {
            Log.e(TAG, "setSTBRegionId: IScanService reference is null");
        }
    }

    /**
     * Marks the channel represented by cellId and frequency as regional channel (channel belongs to one of the region of interest). Please note that this API
     * can only be called when the one bouquet monitoring mode is set using {@link #setUserBouquetId(int)}.
     *
     * @param cellIdFrequencyKey
     *            cellId and frequency that is the key
     * @param value
     *            whether the channel is in a regional mux
     */
    @Override
    public void setRegionalChannel(long cellIdFrequencyKey, int value) {
        // The combined cell id and frequency key is passed to the scan service unchanged.
        if (ScanManager.getScanService() != null) {
            try {
                // A false result means single bouquet monitoring mode is off, and it is surfaced
                // as IllegalStateException. Remote failures are only logged.
                if (!ScanManager.getScanService().setRegionalChannel(cellIdFrequencyKey, value)) {
                    throw new IllegalStateException("Single bouquet monitoring mode is not enabled so regional "
                            + "channel can't be updated");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "setRegionalChannel: RemoteException while setUserBouquetId" + e);
            }
        } else {
            Log.e(TAG, "setRegionalChannel: IScanService reference is null");
        }
    }

    /**
     * This is an internal method which should not be called from the application
     */
    private void tryRestoreSpdListeners() {
        Log.i(TAG, "restoreSpdListeners");
        // True only if addServicePlanListener on this same instance already requested service plan
        // events. On a freshly created instance the flag is false and nothing is sent.
        if(mServicePlanListenerAdded && ScanManager.getScanService() != null){
            try {
                ScanManager.getScanService().addServicePlan();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException in restoreSpdListeners" + e);
            }
        }
    }

}
