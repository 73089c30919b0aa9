/*
 * Acts as the client side of a remote signal monitoring interface that it fetches lazily from
 * ScanManager's scan service. Each startSignalMonitoring overload asks the remote side for a
 * request id. For a successful id it records the request's kind, its parameters and a weak
 * reference to its listener in a static table, and puts the listener itself in a static map under
 * the same id. All operations that touch the proxy, the table or the map synchronize on one static
 * lock. When the TvInput side dies, the proxy is dropped and every mapped listener gets a stopped
 * event. A later init call replays the recorded requests, which then get new ids.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.impl.TvInputDeathListener;
import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.SignalInformationListener;
import com.obteria.amw.scan.SignalMonitoringManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * internal SignalMonitoringManager implementation
 *
 * Provides user access to perform signal monitoring operations and maintains state of active listeners.
 * For each active operation, the listener will be notified of terminating events (lost signal, monitoring
 * stopped etc.) received via the TvInput stack, through the {@link SignalMonitoringManagerImpl} and the
 * Scan service.
 */
public class SignalMonitoringManagerImpl extends SignalMonitoringManager implements TvInputDeathListener {

    private static final String TAG = "SgnlMtoringManagerImpl";

    /**
     * Null until isSignalMonitoringProxyInitialized fetches it, and set back to null by
     * onTvInputDied so that the next operation requests the feature again.
     */
    private ISignalMonitoring mSignalMonitoringProxy;
    /**
     * Map of the listeners that have been registered for each of the triggered requests
     */
    public static Map<Integer, SignalInformationListener> signalInformationListeners;

    /**
     * List of currently active requests, by request id, as returned from the Scan Feature SignalMonitoring APIs
     */
    private final static SparseArray<SignalMonitoringRequest> mSignalMonitoringRequests = new SparseArray<>();
    /**
     * The one static lock for the proxy, request table and listener map. Java monitors are
     * reentrant, so the start methods can call addListener, and restore can call the start
     * methods, while they already hold it.
     */
    private static final Object mLock = new Object();

    /**
     * Entry point to initialize the singleton instance for SignalMonitoringManager.
     */
    public static void init() {
        // sInstance belongs to SignalMonitoringManager; only the first call creates the instance
        // and subscribes it to TvInput death, so repeated init calls do not subscribe twice.
        if (sInstance == null) {
            sInstance = new SignalMonitoringManagerImpl();
            ScanManager.subscribeToTvInputDeath((TvInputDeathListener)sInstance);
        } else {
            Log.d(TAG, "SignalMonitoringManagerImpl already initialized");
        }
        // Runs on every init call; with an empty request table it does nothing.
        restoreRequestsIfAny();
    }

    @Override
    public int startSignalMonitoring(long transponderKey, SignalInformationListener signalInformationListener) {
        synchronized (mLock) {
            // -1 is returned unchanged when the proxy is unavailable or the remote call throws.
            int _signalMonitoringRequest = -1;
            if (isSignalMonitoringProxyInitialized()) {
                try {
                    _signalMonitoringRequest = mSignalMonitoringProxy.startSignalMonitoringOnTransponder(transponderKey);
                    // The request record keeps the listener only weakly; the strong reference
                    // lives in signalInformationListeners through addListener.
                    SignalMonitoringRequest _sigMonReq = new SignalMonitoringRequest(signalInformationListener, SignalMonitoringRequest.TRANSPONDER_KEY_TYPE, transponderKey);
                    // Only real ids are recorded. For -1, addListener also stores nothing and just
                    // logs the failure.
                    if (_signalMonitoringRequest != -1) {
                        mSignalMonitoringRequests.put(_signalMonitoringRequest, _sigMonReq);
                    }
                    addListener(_signalMonitoringRequest, signalInformationListener);
                } catch(RemoteException e) {
                    Log.e(TAG, " startSignalMonitoringOnTransponder " + e);
                }
            } else
                Log.e(TAG, "startSignalMonitoring for transponder key: signal monitoring proxy is not initialized, ignore request");

            return _signalMonitoringRequest;
        }
    }

    @Override
    public int startSignalMonitoring(SatelliteTransponderParameters sattranspparams, SignalInformationListener sigInfoListener) {
        synchronized (mLock) {
            int _signalMonitoringRequest = -1;
            if (isSignalMonitoringProxyInitialized()) {

                // The caller's parameters are copied field by field into a
                // SatelliteTransponderParametersImpl, and that copy, not the caller's object, is
                // both sent to the remote side and stored for a later restore.
                int _mFrequency = sattranspparams.getFrequency();
                int _mSymbolRate = sattranspparams.getSymbolRate();
                int _mPolarization = sattranspparams.getPolarization();
                int _mFECRate = sattranspparams.getFecRate();
                int _mModulationSystem = sattranspparams.getModulationSystem();
                int _mModulationType = sattranspparams.getModulationType();
                int _mRollOff = sattranspparams.getRollOff();
                SatLNBParameters _mLnbParams = sattranspparams.getLNBParameters();

                SatelliteTransponderParametersImpl _satTranspParam = new SatelliteTransponderParametersImpl(_mFrequency,
                        _mSymbolRate,
                        _mPolarization,
                        _mFECRate,
                        _mModulationSystem,
                        _mModulationType,
                        _mRollOff,
                        _mLnbParams);

                try {
                    _signalMonitoringRequest = mSignalMonitoringProxy.startSignalMonitoringOnTranspParams(_satTranspParam);
                    SignalMonitoringRequest _sigMonReq = new SignalMonitoringRequest(sigInfoListener, SignalMonitoringRequest.TRANSPONDER_PARAMS_TYPE, _satTranspParam);
                    if (_signalMonitoringRequest != -1) {
                        mSignalMonitoringRequests.put(_signalMonitoringRequest, _sigMonReq);
                    }
                    addListener(_signalMonitoringRequest, sigInfoListener);

                } catch (RemoteException e) {
                    Log.e(TAG, " startSignalMonitoringOnTranspParams " + e);
                }
            }
            else {
                Log.e(TAG, "startSignalMonitoring for transponder parameters: signal monitoring proxy is not initialized, ignore request");
            }

            return _signalMonitoringRequest;

        }
    }

    @Override
    public int startSignalMonitoring(int i, SignalInformationListener tunerEventListener) {
        synchronized (mLock) {
            int _signalMonitoringRequest = -1;
            if (isSignalMonitoringProxyInitialized()) {
                try {
                    // The int argument is passed on as a demux id and stored as the request
                    // parameter for restore.
                    _signalMonitoringRequest = mSignalMonitoringProxy.startSignalMonitoringOnDemux(i);
                    SignalMonitoringRequest _sigMonReq = new SignalMonitoringRequest(tunerEventListener, SignalMonitoringRequest.TUNER_USAGE_TYPE, i);
                    if (_signalMonitoringRequest != -1) {
                        mSignalMonitoringRequests.put(_signalMonitoringRequest, _sigMonReq);
                    }
                    addListener(_signalMonitoringRequest, tunerEventListener);
                } catch (RemoteException e) {
                    Log.e(TAG, " startSignalMonitoringOnDemux " + e);
                }
            } else {
                Log.e(TAG, "startSignalMonitoring for tuner usage: signal monitoring proxy is not initialized, ignore request");
            }

            return _signalMonitoringRequest;
        }
    }

    /**
     * Only forwards the stop to the remote side. The listener and request entries stay in place
     * until cleanupAfterMonitoringStopped removes them.
     */
    @Override
    public void stopSignalMonitoring(int signalMonitoringRequest) {
        synchronized (mLock) {
            if (isSignalMonitoringProxyInitialized()) {
                try {
                    mSignalMonitoringProxy.stopSignalMonitoring(signalMonitoringRequest);
                } catch (RemoteException e) {
                    Log.e(TAG, " stopSignalMonitoring " + e);
                }
            } else
                Log.e(TAG, "stopSignalMonitoring: signal monitoring proxy is not initialized, ignore request");
        }
    }

    @Override
    public int getSignalNotificationDelay() {
        synchronized (mLock) {
            // -1 is returned when the proxy is unavailable or the remote call throws.
            int _delaySignalNotif = -1;
            if (isSignalMonitoringProxyInitialized()) {
                try {
                    _delaySignalNotif = mSignalMonitoringProxy.getSignalNotificationDelay();
                } catch (RemoteException e) {
                    Log.e(TAG, " getSignalNotificationDelay " + e);
                }
            } else
                Log.e(TAG, "getSignalNotificationDelay: signal monitoring proxy is not initialized, ignore request");
            return _delaySignalNotif;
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
            } else
                Log.e(TAG, "setSignalNotificationDelay: signal monitoring proxy is not initialized, ignore request");
        }

    }

    /**
     * Internal API. Adds the listener for the associated <code>requestId</code>
     *
     * @param requestId the monitoring request identifier
     * @param listener the listener to be added (owner of the monitoring request)
     */
    private void addListener(int requestId, SignalInformationListener listener) {
        synchronized (mLock) {
            // A null listener is not stored, so that request gets no entry in the listener map and
            // no stopped event from dispatchSignalLost.
            if (requestId != -1) {
                if (listener != null) {
                    // The map is created on the first successful registration. Until then it is
                    // null, which removeListener and dispatchSignalLost both check for.
                    if (signalInformationListeners == null) {
                        signalInformationListeners = new ConcurrentHashMap<Integer, SignalInformationListener>();
                    }

                    signalInformationListeners.put(requestId, listener);
                }
            } else {
                Log.d(TAG, "Start signal monitoring request failed");
            }
        }
    }

    /**
     * Internal API. Removes the listener associated with <code>requestId</code>
     *
     * @param requestId the monitoring request identifier
     */
    private void removeListener(int requestId) {
        synchronized (mLock) {
            SignalInformationListener listener;
            // If no listener was ever registered, the map is still null and nothing is removed.
            if (signalInformationListeners == null || mSignalMonitoringRequests == null) {
                Log.e(TAG, "removeListener: no listener has been previously added, ignore request");
            } else {
                // Removes the id from both the listener map and the request table, so a later
                // restore does not restart it; an unknown id only logs an error.
                listener = signalInformationListeners.remove(requestId);
                mSignalMonitoringRequests.remove(requestId);
                if (listener == null) {
                    Log.e(TAG, "Trying to remove an unknown monitoring listener - requestId=" + requestId);
                } else {
                    Log.d(TAG, "Monitoring listener removed - requestId=" + requestId);
                }
            }
        }
    }


    /**
     * Internal API. Cleans up listeners and requests for monitoring requests upon a stopped /lost signal.
     *
     * @param requestId the monitoring request identifier
     */
    public void cleanupAfterMonitoringStopped(int requestId) {
        // Public entry point that drops all bookkeeping for one request id by way of
        // removeListener.
        removeListener(requestId);
    }


    /**
     * Internal API. Verifies if the Scan feature API proxy has been initialized.
     *
     * If the signal monitoring feature is not initialized, the user requests to
     * perform monitoring operations are ignored.
     *
     * @return true if requesting for scan feature has been successfully done, false otherwise, in which
     * case it's safe to assume that the signal monitoring proxy is not initialized
     */
    private boolean isSignalMonitoringProxyInitialized(){

        // Once fetched, the proxy is reused without further checks until onTvInputDied clears it.
        // Callers hold mLock, which keeps two threads from fetching at once.
        if (mSignalMonitoringProxy == null) {
            if (ScanManager.getScanService() != null) {
                try {
                    // 4 selects the signal monitoring scan feature
                    mSignalMonitoringProxy = ISignalMonitoring.Stub.asInterface(ScanManager.getScanService().requestScanFeature(4));
                } catch (RemoteException e) {
                    Log.e(TAG, "Remote Exception while verifying intialization  " + e);
                    return false;
                }

            } else {
                Log.e(TAG, "ScanService has not been initialized");
                return false;
            }
        }
        // Also false when asInterface returned null for the binder the scan service gave back.
        return mSignalMonitoringProxy != null;
    }

    @Override
    public void onTvInputDied() {
        Log.d(TAG, "onTvInputDied");
        // The proxy is cleared under the lock before listeners are notified, so any later call
        // fetches a new one. dispatchSignalLost takes the same lock again.
        synchronized (mLock) {
            mSignalMonitoringProxy = null;
        }
        dispatchSignalLost();
    }

    /**
     * Performs a general cleanup for upon a loss of signal from the TvInput layer.
     * <p>
     * It will perform a signal loss event notification (SIGNAL_MONITORING_STOPPED) on all registered
     * listeners for all currently monitoring requests.
     *
     */
    private void dispatchSignalLost() {
        synchronized (mLock) {
            SignalInformationListener listener;
            int requestId;
            // Iterates the listener map, not the request table, so only requests with a registered
            // listener are notified. Neither map is cleared here; the entries stay for
            // restoreRequestsIfAny or cleanupAfterMonitoringStopped.
            if (signalInformationListeners != null && signalInformationListeners.size() > 0) {
                for (Map.Entry<Integer, SignalInformationListener> entry : signalInformationListeners
                        .entrySet()) {
                    listener = entry.getValue();
                    requestId = entry.getKey();

                    // The tuner id and owner usage are -1 and there is no signal information, so
                    // getSignalInformation on this event returns null. The wrapper reports
                    // STOPPED_EVENT from its own getEventType whatever type the inner event holds.
                    SignalMonitoringEventImpl event = new SignalMonitoringEventImpl(-1,
                            -1,
                            null,
                            null,
                            requestId,
                            3,
                            0);
                    listener.onSignalInformationEvent(new SignalMonitoringStoppedEventImpl(event));
                }
            }
        }
    }


    /**
     * Re-initializes all the monitoring requests that were active before the TvInput service died.
     */
    private static void restoreRequestsIfAny() {
        synchronized (mLock) {
            final SparseArray<SignalMonitoringRequest> requests = mSignalMonitoringRequests;
            final int count = requests.size();
            if (count > 0) {
                Log.d(TAG, "restoreRequestsIfAny: restoring " + count);
                // Iterates a clone because each restart below puts a new entry into this same
                // static table, possibly under a new id. The table and the listener map are
                // cleared first so that entries under the old ids do not remain.
                SparseArray<SignalMonitoringRequest> arrCpy = requests.clone();
                requests.clear();
                if (signalInformationListeners != null) {
                    signalInformationListeners.clear();
                }
                for (int i = 0; i < arrCpy.size(); i++) {
                    // Walks by index with keyAt; the stored key is the old request id and is not
                    // reused.
                    SignalMonitoringRequest req = arrCpy.get(arrCpy.keyAt(i));
                    switch (req.getType()) {
                        case SignalMonitoringRequest.TRANSPONDER_KEY_TYPE:
                            // The key was autoboxed to a Long when the record was made and is
                            // unboxed here; a record of the wrong kind would throw
                            // ClassCastException.
                            long key = (long) req.getRequestParams();
                            SignalInformationListener listener = req.getListener();
                            // The listener is held only weakly, and the listener map was just
                            // cleared, so it reads as null once nothing else references it; the
                            // request is then dropped for good.
                            if (listener != null) {
                                // Goes through the singleton's public overload, which asks the
                                // remote side again, records the new id and registers the listener
                                // again.
                                SignalMonitoringManager.getInstance().startSignalMonitoring(key, listener);
                            }
                            break;
                        case SignalMonitoringRequest.TRANSPONDER_PARAMS_TYPE:
                            // The stored value is the SatelliteTransponderParametersImpl copy,
                            // which the overload copies once more before sending.
                            SatelliteTransponderParameters params = (SatelliteTransponderParameters) req.getRequestParams();
                            listener = req.getListener();
                            if (listener != null) {
                                SignalMonitoringManager.getInstance().startSignalMonitoring(params, listener);
                            }
                            break;
                        case SignalMonitoringRequest.TUNER_USAGE_TYPE:
                            // The demux id was stored as an Integer and is unboxed here.
                            int demuxId = (int) req.getRequestParams();
                            listener = req.getListener();
                            if (listener != null) {
                                SignalMonitoringManager.getInstance().startSignalMonitoring(demuxId, listener);
                            }
                            break;
                        default:
                            Log.e(TAG, "Unkown request type!");
                            break;
                    }
                }

            }
        }
    }


    /**
     * internal structure for containing a monitoring request's information
     *
     */
    private static class SignalMonitoringRequest {

        /**
         * Kind tags set by the matching startSignalMonitoring overload; restoreRequestsIfAny uses
         * them to choose the overload and the cast for requestParams.
         */
        static final int TUNER_USAGE_TYPE = 0;
        static final int TRANSPONDER_KEY_TYPE = 1;
        static final int TRANSPONDER_PARAMS_TYPE = 2;

        /**
         * Weak so that a stored request does not keep its listener reachable by itself.
         */
        private final WeakReference<SignalInformationListener> listener;
        private final int type;
        /**
         * A Long transponder key, a SatelliteTransponderParametersImpl, or an Integer demux id,
         * according to type.
         */
        private final Object requestParams;

        /**
         * Creates a {@link SignalMonitoringRequest} with given parameters
         * @param listener monitoring request owner
         * @param type {@link this#type}
         * @param requestParams {@link this#requestParams}
         */
        SignalMonitoringRequest(SignalInformationListener listener, int type, Object requestParams){
            this.listener = new WeakReference<>(listener);
            this.type = type;
            this.requestParams = requestParams;
        }

        public SignalInformationListener getListener() {
            // May return null once the listener has been garbage collected, or if null was given
            // when the request was made.
            return listener.get();
        }

        public int getType(){
            return type;
        }

        Object getRequestParams(){
            return requestParams;
        }
    }


}
