/*
 * Client-side manager for terrestrial signal monitoring. It forwards each request to a remote
 * proxy that it fetches lazily from the scan service, and it routes events coming back to local
 * listeners. Two listener tracks coexist. One is a set of general listeners: the first one added
 * starts monitoring of the current transponder, and removing the last one stops it. The other is a
 * static map from request id to listener, used for monitoring started on explicit transponder
 * parameters. State changes and proxy calls run under mLock, and remote failures are logged rather
 * than thrown, so callers get -1 or null instead.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.impl.TvInputDeathListener;
import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.TerrestrialSignalInformation;
import com.obteria.amw.scan.TerrestrialSignalMonitoringManager;
import com.obteria.amw.scan.TerrestrialTransponderParameters;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TerrestrialSignalMonitoringManagerImpl extends TerrestrialSignalMonitoringManager
        implements TvInputDeathListener {
    private static final boolean DEBUG = true;
    private static final String TAG = "TerrestrialSignalMonitoringManagerImpl";
    /**
     * Cached binder proxy. It is null until isSignalMonitoringProxyInitialized fetches it, and
     * onTvInputDied resets it to null, so every use goes through that check first.
     */
    private ITerrestrialSignalMonitoring mSignalMonitoringProxy;
    /**
     * Static and created lazily by addListener. It maps each id returned by
     * startSignalMonitoringOnTranspParams to its listener, and entries leave it only through
     * removeListener.
     */
    public static Map<Integer, SignalInformationListener> signalInformationRequestListenersMap;

    /**
     * Listeners for the current transponder. Because this is a HashSet, adding the same listener
     * twice keeps one entry and does not trigger a second start.
     */
    private Set<SignalInformationListener> mListeners = new HashSet<SignalInformationListener>();

    /**
     * Guards the listener set, the map and the proxy field. Intrinsic locks are reentrant, so
     * addListener and removeListener can lock again when called from inside a method that already
     * holds it.
     */
    private final Object mLock = new Object();

    /**
     * Creates the singleton only on the first call, but restoreListeners runs on every call. A
     * repeated init therefore re-issues startSignalMonitoring when general listeners remain and
     * the proxy can be obtained.
     */
    public static synchronized void init() {
        if (sInstance == null) {
            sInstance = new TerrestrialSignalMonitoringManagerImpl();
        } else if (DEBUG) {
            Log.d(TAG, "SignalMonitoringManagerImpl already initialized");
        }

        ((TerrestrialSignalMonitoringManagerImpl) getInstance()).restoreListeners();
    }

    @Override
    public TerrestrialSignalInformation getSignalInformation() {
        // Stays null when the proxy is unavailable or the remote call throws, so callers must
        // handle a null result.
        TerrestrialSignalInformation terrestrialSignalInformation = null;

        synchronized (mLock) {
            if (isSignalMonitoringProxyInitialized()) {
                try {
                    // Return the SignalStatus the proxy holds itself
                    terrestrialSignalInformation = mSignalMonitoringProxy.getTerrestrialSignalInformation();
                } catch (RemoteException e) {
                    Log.e(TAG, " getSignalInformation " + e);
                }
            } else {
                Log.e(TAG, "getSignalInformation: signal monitoring proxy is not initialized, ignore request");
            }
        }
        return terrestrialSignalInformation;
    }

    @Override
    public void addSignalMonitoringListener(SignalInformationListener signalInformationListener) {
        if (signalInformationListener == null) {
            return;
        }

        synchronized (mLock) {
            mListeners.add(signalInformationListener);

            // Only the change from zero to one listener starts remote monitoring; for example,
            // adding A and then B issues a single start. If the proxy is unavailable at this
            // point, the listener is still kept, and restoreListeners can start monitoring later.
            if (mListeners.size() == 1 && isSignalMonitoringProxyInitialized()) {
                try {
                    mSignalMonitoringProxy.startSignalMonitoring();
                } catch (RemoteException e) {
                    Log.e(TAG, "addSignalMonitoringListener: ", e);
                }
            }
        }
    }

    @Override
    public void removeSignalMonitoringListener(final SignalInformationListener signalInformationListener) {
        if (signalInformationListener == null) {
            return;
        }

        synchronized (mLock) {
            // remove returns false for an unknown listener, so removing the same listener twice
            // never issues a second stop.
            if (mListeners.remove(signalInformationListener)) {

                // Monitoring is only stopped once the last listener is gone
                if (mListeners.isEmpty()) {
                    if (isSignalMonitoringProxyInitialized()) {
                        try {
                            mSignalMonitoringProxy.stopSignalMonitoring();
                        } catch (RemoteException e) {
                            Log.e(TAG, "stopSignalMonitoring: ", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int startSignalMonitoring(final SignalInformationListener listener,
            final TerrestrialTransponderParameters parameters) {
        synchronized (mLock) {

            if (DEBUG) {
                Log.d(TAG, "Starting signal monitoring for parameters " + parameters);
            }

            // -1 is the failure value returned to the caller, and addListener checks for it to
            // skip registration.
            int requestId = -1;

            if (isSignalMonitoringProxyInitialized()) {

                // The proxy call takes the Impl class, so any other
                // TerrestrialTransponderParameters implementation throws ClassCastException here.
                TerrestrialTransponderParametersImpl castParams = (TerrestrialTransponderParametersImpl) parameters;

                try {
                    requestId = mSignalMonitoringProxy.startSignalMonitoringOnTranspParams(castParams);
                    // Registration happens only after the remote call returns an id.
                    // notifyTerrestrialMonitoringEvent needs the same lock, so an event for this
                    // request cannot be dispatched before the put completes.
                    addListener(requestId, listener);
                } catch (RemoteException e) {
                    Log.e(TAG, " startSignalMonitoring " + e);
                }
            } else {
                Log.e(TAG,
                        "startSignalMonitoring for transponder parameters: signal monitoring proxy is not initialized, ignore request");
            }

            return requestId;
        }
    }

    private void addListener(final int requestId, final SignalInformationListener listener) {
        synchronized (mLock) {
            // A null listener with a valid id is not stored, so later events for that request fall
            // into the no-listener branch.
            if (requestId != -1) {
                if (listener != null) {

                    if (signalInformationRequestListenersMap == null) {
                        signalInformationRequestListenersMap = new ConcurrentHashMap<Integer, SignalInformationListener>();
                    }

                    signalInformationRequestListenersMap.put(requestId, listener);
                }
            } else if (DEBUG) {
                Log.d(TAG, "Start signal monitoring request failed");
            }
        }
    }

    @Override
    public void stopSignalMonitoring(final int signalMonitoringHandle) {
        synchronized (mLock) {

            if (DEBUG) {
                Log.d(TAG, "Stopping signal monitoring request for handle = " + signalMonitoringHandle);
            }

            if (isSignalMonitoringProxyInitialized()) {
                try {
                    mSignalMonitoringProxy.stopSignalMonitoringRequest(signalMonitoringHandle);
                } catch (RemoteException e) {
                    Log.e(TAG, " stopSignalMonitoring " + e);
                }
            } else {
                Log.e(TAG, "stopSignalMonitoring: signal monitoring proxy is not initialized, ignore request");
            }
        }
    }

    /**
     * Runs only from notifyTerrestrialMonitoringEvent, once a request's listener has been given
     * its final event.
     */
    private void removeListener(final int requestId) {
        synchronized (mLock) {
            if (signalInformationRequestListenersMap == null) {
                Log.w(TAG, "removeListener: no listener has been previously added, ignore request");
                return;
            }
            if (signalInformationRequestListenersMap.remove(Integer.valueOf(requestId)) == null) {
                Log.e(TAG, "Trying to remove an unknown monitoring listener - requestId=" + requestId);
            } else if (DEBUG) {
                Log.d(TAG, "Monitoring listener removed - requestId=" + requestId);
            }
        }
    }

    @Override
    public int getSignalNotificationDelay() {
        synchronized (mLock) {

            // Returned unchanged when the proxy is missing or the call throws.
            int delay = -1;

            if (isSignalMonitoringProxyInitialized()) {
                try {
                    delay = mSignalMonitoringProxy.getSignalNotificationDelay();
                } catch (RemoteException e) {
                    Log.e(TAG, " getSignalNotificationDelay " + e);
                }
            } else {
                Log.e(TAG, "getSignalNotificationDelay: signal monitoring proxy is not initialized, ignore request");
            }

            return delay;
        }
    }

    @Override
    public void setSignalNotificationDelay(int delay) {
        synchronized (mLock) {

            if (isSignalMonitoringProxyInitialized()) {
                try {
                    mSignalMonitoringProxy.setSignalNotificationDelay(delay);
                } catch (RemoteException e) {
                    Log.e(TAG, " setSignalNotificationDelay " + e);
                }
            } else {
                Log.e(TAG, "setSignalNotificationDelay: signal monitoring proxy is not initialized, ignore request");
            }
        }
    }

    /**
     * Entry point for events from the remote side. An event whose request id is -1 goes to the
     * general listeners. Any other id is looked up in the map, wrapped in the subclass that
     * matches its event type, and delivered to that request's listener.
     */
    public void notifyTerrestrialMonitoringEvent(final SignalMonitoringEventImpl eventImpl) {
        synchronized (mLock) {
            final int signalMonitoringRequest = eventImpl.getSignalMonitoringRequest();

            // A request id of -1 means the event concerns the current TP and goes to all general listeners
            if (signalMonitoringRequest == -1) {
                // The raw event is passed on without the per-type wrapping used for
                // request-specific listeners.
                for (SignalInformationListener listener : mListeners) {
                    listener.onSignalInformationEvent(eventImpl);
                }
            } else if (signalInformationRequestListenersMap != null
                    && signalInformationRequestListenersMap.size() > 0) {
                SignalInformationListener listener = signalInformationRequestListenersMap
                        .get(signalMonitoringRequest);

                if (listener != null) {
                    SignalMonitoringEvent event = null;
                    // Any other type leaves event null and is only logged.
                    switch (eventImpl.getEventType()) {
                    case SignalMonitoringEvent.FAILED_EVENT:
                        event = new SignalMonitoringFailedEventImpl(eventImpl);
                        break;

                    case SignalMonitoringEvent.MONITOR_EVENT:
                        event = new SignalMonitoringMonitorEventImpl(eventImpl);
                        break;

                    case SignalMonitoringEvent.STOPPED_EVENT:
                        event = new SignalMonitoringStoppedEventImpl(eventImpl);
                        break;

                    case SignalMonitoringEvent.TUNING_EVENT:
                        event = new SignalMonitoringTuningEventImpl(eventImpl);
                        break;

                    case SignalMonitoringEvent.RESERVATION_FAILED_EVENT:
                        event = new SignalMonitoringReservationFailedEventImpl(eventImpl);
                        break;
                    }

                    if (event != null) {
                        listener.onSignalInformationEvent(event);

                        // If we receive the STOP event, then we can assume that the signal monitoring has been
                        // deleted, and we can remove the associated listener
                        if (3 == eventImpl.getEventType()) {
                            // Removal happens after the callback, so the stop event itself still
                            // reaches the listener.
                            removeListener(signalMonitoringRequest);
                        }
                    } else {
                        Log.e(TAG, "Received unkown signal monitoring event " + eventImpl);
                    }
                } else {
                    Log.w(TAG, "No listener found for request handle " + signalMonitoringRequest
                            + " . Request may just have been stopped");
                }

            } else {
                Log.w(TAG, "No ongoing signal monitoring request while received event " + eventImpl);
            }
        }
    }

    /**
     * Binds the proxy lazily: when the field is null, it asks the scan service for feature 6 and
     * wraps the returned binder. It returns false if there is no scan service, if the request
     * throws, or if asInterface yields null; the field then stays null and the next call retries.
     * Every caller holds mLock.
     */
    private boolean isSignalMonitoringProxyInitialized() {
        if (mSignalMonitoringProxy == null) {
            if (ScanManager.getScanService() != null) {
                try {
                    mSignalMonitoringProxy = ITerrestrialSignalMonitoring.Stub
                            .asInterface(ScanManager.getScanService().requestScanFeature(6));
                } catch (RemoteException e) {
                    Log.e(TAG, "Remote Exception while verifying intialization  " + e);
                    return false;
                }
            } else {
                Log.e(TAG, "ScanService has not been initialized");
                return false;
            }
        }
        return mSignalMonitoringProxy != null;
    }

    @Override
    public void onTvInputDied() {
        synchronized (mLock) {
            // Only the proxy is dropped. mListeners and the request map survive, and the next
            // proxy use reconnects lazily.
            mSignalMonitoringProxy = null;
        }
    }

    private void restoreListeners() {
        synchronized (mLock) {
            // Restarts general monitoring whenever any listener is registered, unlike
            // addSignalMonitoringListener, which starts only at exactly one.
            if (!mListeners.isEmpty() && isSignalMonitoringProxyInitialized()) {
                try {
                    mSignalMonitoringProxy.startSignalMonitoring();
                } catch (RemoteException e) {
                    Log.e(TAG, "restoreListeners: ", e);
                }
            }
        }
    }
}
