/*
 * Receives callbacks from the bound scan service through the AIDL stub and routes each one to
 * listeners kept in static collections of the scan implementation classes. setScanService stores
 * the service, initializes those classes, then counts down the shared latch that callers wait on
 * before using the scan API. Discovery results are matched to their request by token in
 * mOngoingRequests under mRequestsLock, and the request is then dropped from both request caches.
 * When the TV input dies, death subscribers are told first, then every cached async request still
 * held gets a synthetic result.
 */
package com.obteria.amw.impl;

import android.util.Log;
import android.util.SparseArray;

import com.obteria.amw.platform.impl.StandbyTsManagerImpl;
import com.obteria.amw.scan.SMATVListener;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanEvent;
import com.obteria.amw.scan.ServicePlanListener;
import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scanImpl.CableServicePlanDiscoveryImpl;
import com.obteria.amw.scanImpl.IScanService;
import com.obteria.amw.scanImpl.IScanServiceCallback;
import com.obteria.amw.scanImpl.NITLinkageDescriptorUpdatedEventImpl;
import com.obteria.amw.scanImpl.SMATVControllerImpl;
import com.obteria.amw.scanImpl.SMATVRequestImpl;
import com.obteria.amw.scanImpl.SatCRControllerImpl;
import com.obteria.amw.scanImpl.SatelliteServicePlanDiscoveryImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestResultEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryResultImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoverySDTTimeoutEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryServicesFoundEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryTransponderLocatedEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryTransponderLockStatusEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryTransponderLockingEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryTransportStreamsFoundEventImpl;
import com.obteria.amw.scanImpl.ServicePlanEventImpl;
import com.obteria.amw.scanImpl.SignalMonitoringEventImpl;
import com.obteria.amw.scanImpl.SignalMonitoringFailedEventImpl;
import com.obteria.amw.scanImpl.SignalMonitoringManagerImpl;
import com.obteria.amw.scanImpl.SignalMonitoringMonitorEventImpl;
import com.obteria.amw.scanImpl.SignalMonitoringReservationFailedEventImpl;
import com.obteria.amw.scanImpl.SignalMonitoringStoppedEventImpl;
import com.obteria.amw.scanImpl.SignalMonitoringTuningEventImpl;
import com.obteria.amw.scanImpl.TerrestrialServicePlanDiscoveryImpl;
import com.obteria.amw.scanImpl.TerrestrialSignalMonitoringManagerImpl;
import com.obteria.amw.scanImpl.TunerUsageImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Also implements TvInputDeathListener, so the same instance handles the input's death by fanning
 * it out to the static subscriber set.
 */
public class ScanManager extends IScanServiceCallback.Stub implements TvInputDeathListener {
    /**
     * SMATV feature.
     * @hide
     */
    public static final int SMATV = 1;
    /**
     * Satelite CR feature.
     * @hide
     */
    public static final int SATCR  = 2;
    /**
     * TunerUsage feature.
     * @hide
     */
    public static final int TUNER_USAGE = 3;
    /**
     * Signal Monitoring feature.
     * @hide
     */
    public static final int SIGNAL_MONITORING = 4;
    /**
     * Terrestial scan.
     * @hide
     */
    public static final int TERRESTRIAL_SCAN = 5;
    /**
     * Terrestial signal monitoring.
     * @hide
     */
    public static final int TERRESTRIAL_SIGNAL_MONITORING = 6;
    /**
     * Cable Scan.
     * @hide
     */
    public static final int CABLE_SCAN = 7;

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanFeatures {
    }

    /**
     * Tag for every log line in this class.
     */
    private static final String TAG = "ScanManager";
    /**
     * Only gates the log in onTerrestrialSignalInformationEvent; the other logs run
     * unconditionally.
     */
    private static final boolean DEBUG = true;

    /**
     * Counted down once per setScanService call; the constructor receives a
     * ResettableCountDownLatch held through this plain CountDownLatch type.
     */
    private final CountDownLatch mCountDownLatch;
    /**
     * Static, so it is shared by all instances and the last service set wins; null until
     * setScanService has run.
     */
    private static IScanService mScanService;

    /**
     * Maps a request token to its pending discovery request; an entry lives from
     * cacheOngoingRequest until its result is matched.
     */
    public static SparseArray<ServicePlanDiscoveryRequestImpl> mOngoingRequests =
            new SparseArray<ServicePlanDiscoveryRequestImpl>();
    /**
     * Keyed weakly by listener, so an entry disappears once its listener is no longer strongly
     * reachable, and that request then gets no error on input death.
     */
    private static final WeakHashMap<ServicePlanDiscoveryListener, ServicePlanDiscoveryRequestImpl>
            asyncRequestsListenersMap =
            new WeakHashMap<ServicePlanDiscoveryListener, ServicePlanDiscoveryRequestImpl>();

    /**
     * Guards mOngoingRequests and asyncRequestsListenersMap, which app threads and binder threads
     * both use.
     */
    private static final Object mRequestsLock = new Object();

    /**
     * Serializes onServicePlanDiscoveryEvent, including the listener callbacks it makes, so result
     * handling and dispatch of one event finish before the next starts.
     */
    private final Object SPlanDiscoveryEventLock = new Object();
    /**
     * Serializes onSMATVCompletion so the listener lookup, user data attach and listener removal
     * for one token are not interleaved.
     */
    private final Object mSMATVLock = new Object();

    /**
     * Result kind passed as the second argument of onServicePlanDiscoveryEvent; NONE marks a
     * progress or plain discovery event rather than a reset, stop or delete answer.
     */
    private static final int NONE = 0x04;
    private static final int RESET_EVENT = 0x01;
    private static final int STOP_DISCOVERY_EVENT = 0x02;
    private static final int DELETE_EVENT = 0x03;
    /**
     * Filled by subscribeToTvInputDeath; onTvInputDied walks it in HashSet order, which is
     * unspecified.
     */
    public static Set<TvInputDeathListener> tvInputDeathListeners = new HashSet<TvInputDeathListener>();

    @Override
    public void exampleListener(final String message) {
        // Only logs the message; nothing else depends on it.
        Log.d(TAG, "Message from scan api" + message);
    }

    /**
     * The latch is stored as is; setScanService is what releases waiters.
     */
    public ScanManager(final ResettableCountDownLatch latch) {
        mCountDownLatch = latch;
    }

    @Override
    public void setScanService(final IScanService service) {
        // Stored before initializeScanAPIs runs, so getScanService already returns the new service
        // during those init calls.
        mScanService = service;
        Log.d(TAG, "ScanService received");
        initializeScanAPIs();
        // Counted down last, so a thread released from the latch sees both the service and
        // initialized scan classes.
        mCountDownLatch.countDown();
    }

    /**
     * Calls each scan class's static initializer in this order; SatCRControllerImpl uses
     * initialize rather than init.
     */
    private void initializeScanAPIs(){
        SatelliteServicePlanDiscoveryImpl.init();
        ServicePlanDiscoveryImpl.init();
        SignalMonitoringManagerImpl.init();
        TerrestrialSignalMonitoringManagerImpl.init();
        SMATVControllerImpl.init();
        TunerUsageImpl.init();
        SatCRControllerImpl.initialize();
        TerrestrialServicePlanDiscoveryImpl.init();
        CableServicePlanDiscoveryImpl.init();
        StandbyTsManagerImpl.init();
    }

    /**
     * Returns the IScanService instance.
     * @return IScanService
     */
    public static IScanService getScanService() {
        // Returns null before the first setScanService call.
        return mScanService;
    }

    @Override
    public void onServicePlanEvent(final ServicePlanEventImpl eventImpl) {
        // A null event is dropped with a warning rather than dispatched.
        if (null == eventImpl){
            Log.w(TAG, "Null event, ignore");
            return;
        }

        // Dispatch the event
        if (null != ServicePlanDiscoveryImpl.mSPlanListeners) {
            // NIT linkage updates are re-wrapped into a dedicated event carrying item keys, the
            // request (cast to ServicePlanDiscoveryRequestImpl), linkage type and descriptor info;
            // other types go to listeners unchanged.
            if (eventImpl.getEventType() == ServicePlanEvent.NIT_LINKAGE_DESCRIPTOR_UPDATED) {
                NITLinkageDescriptorUpdatedEventImpl nitLinkageDescriptorUpdatedEvent = new NITLinkageDescriptorUpdatedEventImpl(eventImpl.getServicePlanItemKeys(),
                        (ServicePlanDiscoveryRequestImpl) eventImpl.getRequest(),
                        eventImpl.getLinkageType(),
                        eventImpl.getNITLinkageDescriptorInformation());

                // Iterates the live listener collection directly, with no copy taken.
                for (final ServicePlanListener listener : ServicePlanDiscoveryImpl.mSPlanListeners) {
                    listener.onServicePlanEvent(nitLinkageDescriptorUpdatedEvent);
                }
            } else {
                for (final ServicePlanListener listener : ServicePlanDiscoveryImpl.mSPlanListeners) {
                    listener.onServicePlanEvent(eventImpl);
                }
            }
        }
    }

    @Override
    public void onServicePlanDiscoveryEvent(final ServicePlanDiscoveryEventImpl eventImpl, final int eventType) {

        Log.d(TAG, "onServicePlanDiscoveryEvent event type=" + eventImpl.getEventType()
                + ", result type=" + eventType);

        // Lock order here is SPlanDiscoveryEventLock then mRequestsLock; keep that order if
        // another path ever takes both.
        synchronized (SPlanDiscoveryEventLock) {
            /**
             * We handle result before dispatching for these cases
             * because after onServicePlanDiscoveryEvent, if listener is
             * on UIThread, it may call getResult() immediately and result
             * may not have been set in the request yet.
             */
            ServicePlanDiscoveryListener listenerToNotify = null;
            ServicePlanDiscoveryEvent eventToDispatch = null;

            // Reset, stop and delete answers carry a result whose token identifies the request
            // that produced it.
            if (eventType == RESET_EVENT || eventType == STOP_DISCOVERY_EVENT
                    || eventType == DELETE_EVENT) {
                ServicePlanDiscoveryResultImpl resultImpl = eventImpl.getResult();
                int token = resultImpl.getToken();
                // Attaches the result to the request and the request to the result, then forgets
                // the request in both caches so it is not answered twice.
                synchronized (mRequestsLock) {
                    ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequestImpl =
                            mOngoingRequests.get(token, null);
                    if (servicePlanDiscoveryRequestImpl != null) {
                        servicePlanDiscoveryRequestImpl.setResult(resultImpl);
                        resultImpl.setRequest(servicePlanDiscoveryRequestImpl);
                        mOngoingRequests.remove(token);
                        // values().remove drops the first entry whose value equals this request,
                        // detaching its listener from the async map.
                        asyncRequestsListenersMap.values().remove(servicePlanDiscoveryRequestImpl);
                    } else {
                        Log.e(TAG, "Could not find associated request to result");
                    }
                }
                // Built even when no request matched, in which case the result has no request set.
                eventToDispatch = new ServicePlanDiscoveryRequestResultEventImpl(
                        resultImpl,
                        eventImpl.getAddedServices(),
                        eventImpl.getUpdatedServices(),
                        eventImpl.getRemovedServices());

                // One-shot listener queues: the oldest entry is taken and removed, so answers pair
                // with calls in arrival order; with two resets queued, the first reset result
                // reaches the first listener and the second result the second.
                if (eventType == RESET_EVENT) {
                    List<ServicePlanDiscoveryListener> resetListeners =
                                                    ServicePlanDiscoveryImpl.mResetListeners;
                    if (resetListeners != null && resetListeners.size() > 0) {
                        listenerToNotify = resetListeners.get(0);
                        resetListeners.remove(listenerToNotify);
                    }
                } else if (eventType == DELETE_EVENT) {
                    List<ServicePlanDiscoveryListener> deleteListeners =
                                                    ServicePlanDiscoveryImpl.mDeleteListeners;
                    if (deleteListeners != null && deleteListeners.size() > 0) {
                        listenerToNotify = deleteListeners.get(0);
                        deleteListeners.remove(listenerToNotify);
                    }
                } else {
                    List<ServicePlanDiscoveryListener> stopListeners =
                                                    ServicePlanDiscoveryImpl.mStopDiscoveryListeners;
                    if (stopListeners != null && stopListeners.size() > 0) {
                        listenerToNotify = stopListeners.get(0);
                        stopListeners.remove(listenerToNotify);
                    }
                }
            } else if (eventType == NONE) {
                if (ServicePlanDiscoveryImpl.spdListeners != null
                        && ServicePlanDiscoveryImpl.spdListeners.size() > 0) {
                    eventToDispatch = buildEventToDispatch(eventImpl);
                }
            }

            // Dispatch the event/result
            if (listenerToNotify != null) {
                // Called while SPlanDiscoveryEventLock is held, so this callback blocks any other
                // discovery event until it returns.
                listenerToNotify.onServicePlanDiscoveryEvent(eventToDispatch);

                // Notify generic listener
                notifyGenericDiscoverListener(eventToDispatch);
            } else if (eventToDispatch != null) {
                if (ServicePlanDiscoveryImpl.spdListeners != null) {
                    // This list prevents concurrent modification
                    List<ServicePlanDiscoveryListener> tempList =
                                    new ArrayList<ServicePlanDiscoveryListener>(
                                            ServicePlanDiscoveryImpl.spdListeners);

                    // Results end the session for spdListeners. The list is cleared before the
                    // loop, so a listener registered again during its callback is kept. The copy
                    // still delivers this event to the old set.
                    if (eventToDispatch.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                        ServicePlanDiscoveryImpl.spdListeners.clear();
                    }

                    for (final ServicePlanDiscoveryListener listener : tempList) {
                        listener.onServicePlanDiscoveryEvent(eventToDispatch);
                    }
                }
                // Notify generic listener
                notifyGenericDiscoverListener(eventToDispatch);
            }
        }
    }

    /**
     * Builds a ServicePlanDiscoveryEvent. Happens when a result is not
     * available. The result may become available just after and thus, the
     * event's getResult and getRequest may return null.
     *
     * @param eventImpl the ServicePlanDiscoveryEventImpl
     *
     * @return the event to dispatch.
     */
    private ServicePlanDiscoveryEvent buildEventToDispatch(
                                        final ServicePlanDiscoveryEventImpl eventImpl) {
        // Callers treat a null return as nothing to dispatch.
        if (eventImpl == null) {
            Log.w(TAG, "Trying to dispatch null event");
            return null;
        }

        ServicePlanDiscoveryEvent eventToDispatch = null;
        int eventType = eventImpl.getEventType();
        // Maps the service's event type to its public event class; DISCOVERY_STARTED and unknown
        // types leave the result null.
        switch(eventType) {
            case ServicePlanDiscoveryEvent.TRANSPONDER_LOCKING:
                eventToDispatch = new ServicePlanDiscoveryTransponderLockingEventImpl(
                        eventImpl.getTransponder());
                break;
            case ServicePlanDiscoveryEvent.TRANSPONDER_LOCK_STATUS:
                eventToDispatch = new ServicePlanDiscoveryTransponderLockStatusEventImpl(
                        eventImpl.getTransponder(), eventImpl.getLockStatus());
                break;
            case ServicePlanDiscoveryEvent.TRANSPORT_STREAMS_FOUND:
                eventToDispatch = new ServicePlanDiscoveryTransportStreamsFoundEventImpl(
                        eventImpl.getTransportStreamsFound());
                break;
            case ServicePlanDiscoveryEvent.SDT_TIMEOUT:
                eventToDispatch = new ServicePlanDiscoverySDTTimeoutEventImpl(
                        eventImpl.getTransportStream());
                break;
            case ServicePlanDiscoveryEvent.SERVICES_FOUND:
                eventToDispatch = new ServicePlanDiscoveryServicesFoundEventImpl(
                        eventImpl.getFoundServices());
                break;
            case ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT:
                // Same token matching as the reset, stop and delete path; with a null result the
                // lookup is skipped and the event is built around a null result.
                if (eventImpl.getResult() != null) {
                    int token = eventImpl.getResult().getToken();
                    synchronized (mRequestsLock) {
                        ServicePlanDiscoveryRequestImpl servicePlanDiscoveryRequestImpl =
                                mOngoingRequests.get(token, null);
                        if (servicePlanDiscoveryRequestImpl != null) {
                            servicePlanDiscoveryRequestImpl.setResult(eventImpl.getResult());
                            eventImpl.getResult().setRequest(servicePlanDiscoveryRequestImpl);
                            mOngoingRequests.remove(token);
                            asyncRequestsListenersMap.values()
                                    .remove(servicePlanDiscoveryRequestImpl);
                        } else {
                            Log.e(TAG, "buildEventToDispatch: Could not find associated request"
                                    + " to result");
                        }
                    }
                }
                // Added, updated and removed service lists are passed through from the service
                // event as they are.
                eventToDispatch = new ServicePlanDiscoveryRequestResultEventImpl(
                        eventImpl.getResult(),
                        eventImpl.getAddedServices(),
                        eventImpl.getUpdatedServices(),
                        eventImpl.getRemovedServices());
                break;
            case ServicePlanDiscoveryEvent.DISCOVERY_STARTED:
                // No event is dispatched for this type
                break;
            case ServicePlanDiscoveryEvent.TRANSPONDER_LOCATED:
                    eventToDispatch = new ServicePlanDiscoveryTransponderLocatedEventImpl(
                                eventImpl.getOnId(), eventImpl.getTsId());
                break;
            case ServicePlanDiscoveryEvent.NIT_LINKAGE_DESCRIPTOR_DISCOVERED:
                eventToDispatch = new ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEventImpl(
                                eventImpl.getSatelliteTransponderParameters(),
                                eventImpl.isHomeTpReachable());
                break;
            default:
                Log.e(TAG, "Unrecognized event type=" + eventType
                        + " while trying to build event to dispatch. Will ignore.");
        }

        return eventToDispatch;
    }

    @Override
    public void onTerrestrialServicePlanDiscoveryEvent(
            final ServicePlanDiscoveryEventImpl eventImpl) {
        Log.i(TAG, "New Terrestrial ServicePlanDiscoveryEvent" + eventImpl);

        // This is the live registration set, not a copy, so clearing it below unregisters every
        // terrestrial listener.
        Set<ServicePlanDiscoveryListener> tempListeners =
                        TerrestrialServicePlanDiscoveryImpl.terrestrialSPDListeners;
        Log.d(TAG, "mTerrestrialSPDListeners size " + tempListeners.size());
        // With no terrestrial listeners nothing is built, so generic listeners are not told and a
        // result is not matched to its request.
        if (tempListeners.size() > 0) {
            ServicePlanDiscoveryEvent event = buildEventToDispatch(eventImpl);
            if (null == event) {
                return;
            }

            // Dispatch to registered listeners
            notifyTerrestrialSPDListeners(event);

            // Is there generic listeners?
            notifyGenericDiscoverListener(event);

            // A result or an SDT timeout ends the terrestrial session: listeners are dropped after
            // dispatch and must register again for the next scan.
            if (event.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT
                    || event.getEventType() == ServicePlanDiscoveryEvent.SDT_TIMEOUT) {
                tempListeners.clear();
            }

        }
    }


    /**
     * Same flow as the terrestrial handler, using the cable listener set.
     */
    @Override
    public void onCableServicePlanDiscoveryEvent(
            final ServicePlanDiscoveryEventImpl eventImpl) {
        Log.i(TAG, "New Cable ServicePlanDiscoveryEvent " + eventImpl);

        Set<ServicePlanDiscoveryListener> listeners =
                CableServicePlanDiscoveryImpl.cableSPDListeners;
        Log.d(TAG, "Cable service plan discovery listeners count : " +
                listeners.size());
        if (listeners.size() > 0) {
            ServicePlanDiscoveryEvent event = buildEventToDispatch(eventImpl);
            if (null == event) {
                return;
            }

            // Dispatch to registered listeners
            notifyCableSPDListeners(event);

            // Is there generic listeners?
            notifyGenericDiscoverListener(event);

            if (event.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT
                    || event.getEventType() == ServicePlanDiscoveryEvent.SDT_TIMEOUT) {
                // Clears the live cable set, ending registration for all cable listeners at once.
                listeners.clear();
            }
        }
    }

    /**
     * Iterates the live set directly, with no copy taken.
     */
    private void notifyTerrestrialSPDListeners(final ServicePlanDiscoveryEvent event) {
        Set<ServicePlanDiscoveryListener> listeners =
                                                TerrestrialServicePlanDiscoveryImpl.
                                                terrestrialSPDListeners;
        if (listeners.size() > 0) {
            for (ServicePlanDiscoveryListener listener : listeners) {
                listener.onServicePlanDiscoveryEvent(event);
            }
        }
    }

    /**
     * Iterates the live cable set directly, with no copy taken.
     */
    private void notifyCableSPDListeners(final ServicePlanDiscoveryEvent event) {
        Set<ServicePlanDiscoveryListener> listeners =
                CableServicePlanDiscoveryImpl.cableSPDListeners;

        if (listeners.size() > 0) {
            for (ServicePlanDiscoveryListener listener : listeners) {
                listener.onServicePlanDiscoveryEvent(event);
            }
        }
    }

    /**
     * Generic listeners receive every event that the discovery handlers dispatch, always after the
     * specific listeners.
     */
    private void notifyGenericDiscoverListener(final ServicePlanDiscoveryEvent event) {
        if (ServicePlanDiscoveryImpl.genericDiscoveryListener != null
                        && ServicePlanDiscoveryImpl.genericDiscoveryListener.size() > 0) {
            Set<ServicePlanDiscoveryListener> genericListeners =
                                                ServicePlanDiscoveryImpl.genericDiscoveryListener;
            for (ServicePlanDiscoveryListener genericListener : genericListeners) {
                genericListener.onServicePlanDiscoveryEvent(event);
            }
        }
    }

    @Override
    public void onSMATVCompletion(final SMATVRequestImpl requestImpl) {
        Log.d(TAG, "onSMATVCompletion : result " + requestImpl.getResult() + " iscompleted " +
                requestImpl.isCompleted() + " userData " + requestImpl.getUserData());
        synchronized (mSMATVLock) {
            // The token keys both the listener map and the user data map of the controller.
            int reqToken = requestImpl.getToken();
            // A missing listener only logs an error; the request's user data is then not set.
            SMATVListener requestListener = ((SMATVControllerImpl)SMATVControllerImpl.getInstance())
                    .getSMATVListeners().get(reqToken);
            if (requestListener != null) {
                // The request token is needed to retrieve the corresponding userData,
                // so the userData is set on the SMATV request only at this point
                requestImpl
                        .setUserData(((SMATVControllerImpl)SMATVControllerImpl.getInstance())
                        .getUserDatas().get(reqToken));
                // Listener runs before removal; a result of 0 keeps it registered, so a later
                // completion with the same token reaches it again.
                requestListener.onSMATVCompletion(requestImpl);
                // A non-zero result removes the corresponding listener
                if (requestImpl.getResult() != 0) {
                    ((SMATVControllerImpl)SMATVControllerImpl.getInstance()).removeListener(
                            reqToken);
                }
            } else {
                // The request is otherwise dropped; no listener is told.
                Log.e(TAG, "Could not find listener with return result!");
            }
        }
    }

    @Override
    public void tunerUsagesStopped(final int tunerUsageId, final int reason) {
        // The listener for this usage id is told once and then removed, so a repeated stop for
        // that id no longer reaches it.
        if (TunerUsageImpl.mTunerUsageListeners != null
                && TunerUsageImpl.mTunerUsageListeners.size() > 0) {
            TunerUsageImpl.mTunerUsageListeners.get(tunerUsageId).onTunerUsagesStopped(reason);
            TunerUsageImpl.mTunerUsageListeners.remove(tunerUsageId);
        } else {
            Log.e(TAG, "Could not notify tunerUsagesStopped");
        }
    }

    @Override
    public void onSignalInformationEvent(final SignalMonitoringEventImpl eventImpl) {
        Log.d(TAG, "New signal information event : " + eventImpl);

        // With no signal listeners registered the event is dropped without a log.
        if (null != SignalMonitoringManagerImpl.signalInformationListeners
                && SignalMonitoringManagerImpl.signalInformationListeners.size() > 0) {
            SignalMonitoringEvent eventToDispatch = null;
            // Token of the monitoring request; it selects the single listener to notify and the
            // state to clean up.
            int smToken = eventImpl.getSignalMonitoringRequest();
            // Wraps the raw event in the class matching its type; an unknown type leaves it null
            // and is logged as corrupted below.
            switch (eventImpl.getEventType()) {
            case SignalMonitoringEvent.FAILED_EVENT:
                eventToDispatch = new SignalMonitoringFailedEventImpl(eventImpl);
                break;
            case SignalMonitoringEvent.RESERVATION_FAILED_EVENT:
                eventToDispatch = new SignalMonitoringReservationFailedEventImpl(eventImpl);
                break;
            case SignalMonitoringEvent.STOPPED_EVENT:
                eventToDispatch = new SignalMonitoringStoppedEventImpl(eventImpl);
                break;
            case SignalMonitoringEvent.TUNING_EVENT:
                eventToDispatch = new SignalMonitoringTuningEventImpl(eventImpl);
                break;
            case SignalMonitoringEvent.MONITOR_EVENT:
                eventToDispatch = new SignalMonitoringMonitorEventImpl(eventImpl);
                break;
            default:
            }

            if (null != eventToDispatch) {
                SignalInformationListener listener = SignalMonitoringManagerImpl.
                        signalInformationListeners.get(smToken);
                // A missing listener is logged, and cleanup below still runs for this token.
                if (null != listener ) {
                    listener.onSignalInformationEvent(eventToDispatch);
                } else {
                    Log.e(TAG, "No listener found for event " + eventImpl);
                }
                // Monitoring stopped: release what was kept for this request
                if (3 == eventImpl.getEventType()) {
                    ((SignalMonitoringManagerImpl)SignalMonitoringManagerImpl
                            .getInstance()).cleanupAfterMonitoringStopped(smToken);
                }
            } else {
                Log.e(TAG, "Received corrupted signal information event");
            }
        }
    }

    @Override
    public void onTerrestrialSignalInformationEvent(
            final SignalMonitoringEventImpl eventImpl) {
        // Terrestrial monitoring events bypass the listener lookup here; the terrestrial manager
        // does all dispatching.
        if (DEBUG) {Log.d(TAG, "New terrestrial signal information event : " + eventImpl); }
        ((TerrestrialSignalMonitoringManagerImpl)TerrestrialSignalMonitoringManagerImpl.
                getInstance()).notifyTerrestrialMonitoringEvent(eventImpl);
    }

    /**
     * Keeps an ongoing request by its token, together with its listener.
     * @param request request
     * @param listener listener
     */
    public static void cacheOngoingRequest(final ServicePlanDiscoveryRequestImpl request,
            final ServicePlanDiscoveryListener listener) {

        // Null requests are ignored; the listener argument is not checked.
        if (request == null) {
            Log.w(TAG, "Attempting to cache null request");
            return;
        }

        synchronized (mRequestsLock) {
            // Putting replaces any request cached under the same token, and the listener map keeps
            // only the latest request per listener.
            mOngoingRequests.put(request.getToken(), request);
            asyncRequestsListenersMap.put(listener, request);
        }
    }

    @Override
    public void onTvInputDied() {
        // Log only; the two steps below do the work.
        Log.d(TAG, "TvInput died.");

        // Subscribers hear of the death before pending requests receive their synthetic results.
        iNotifyTvInputDied();
        dispatchErrorOnImwDeath();
    }

    private void iNotifyTvInputDied() {
        Log.d(TAG, "iNotifyTvInputDied: " + tvInputDeathListeners);
        // Iterates the static set directly, with no copy taken.
        for (TvInputDeathListener lis : tvInputDeathListeners) {
            lis.onTvInputDied();
        }
    }

    /**
     * Adds to the shared static set; adding the same listener twice keeps one entry.
     */
    public static void subscribeToTvInputDeath(TvInputDeathListener listener) {
        tvInputDeathListeners.add(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void unsubscribeToTvInputDeath(TvInputDeathListener listener) {
        tvInputDeathListeners.remove(listener);
    }

    /**
     * If any async Scan request is ongoing, it will be returned with an error.
     */
    private void dispatchErrorOnImwDeath() {
        // Held for the whole loop, so listener callbacks below run under mRequestsLock.
        synchronized (mRequestsLock) {
        WeakHashMap<ServicePlanDiscoveryListener,ServicePlanDiscoveryRequestImpl>
        requestMap = ScanManager.asyncRequestsListenersMap;
        final int count = requestMap.size();
        if(count > 0) {
            Log.i(TAG, "dispatchErrorOnImwDeath: " + count + " async request ongoing, "
                + "will notify listeners" + "about Imw death");
            final Iterator<Map.Entry<ServicePlanDiscoveryListener,ServicePlanDiscoveryRequestImpl>>
                iterator = requestMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ServicePlanDiscoveryListener,ServicePlanDiscoveryRequestImpl> entry =
                        iterator.next();
                ServicePlanDiscoveryRequestImpl request = entry.getValue();
                // A new result built with fixed constructor arguments, shared by every pending
                // request.
                ServicePlanDiscoveryResultImpl result = new ServicePlanDiscoveryResultImpl(2, 20);
                // Set the result into the request
                request.setResult(result);
                result.setRequest(request);
                //Prepare ServicePlanDiscoveryResultEventImpl and notify listener
                ServicePlanDiscoveryRequestResultEventImpl event =
                        new ServicePlanDiscoveryRequestResultEventImpl(result,
                                null, null, null);
                // The listener receives a request result event whose added, updated and removed
                // service lists are all null.
                entry.getKey().onServicePlanDiscoveryEvent(event);
                // Removal through the iterator empties the async map as it goes without breaking
                // the iteration.
                iterator.remove();
            }
        } else {
            Log.d(TAG, "dispatchErrorOnImwDeath: no ongoing async requests.");
        }
        }
    }
}
