/*
 * Receives stream list, stream cache and download answer events from the remote dynamic data
 * stream service over Binder, and routes each one to the listener registered for its session or
 * request. Registration stores a listener and the caller's appData in one of three concurrent
 * maps. Each notify method looks up the key, compares the event's intermediateAppData with a token
 * built from the stored appData, attaches the stored appData and then calls the listener.
 * setDynamicDataStreamService stores the service, initializes DynamicDataStreamManagerImpl and
 * then counts down the constructor's latch. When the TV input dies, each registered listener gets
 * one error event and its entry is removed.
 */
package com.obteria.amw.dda;

import android.util.Log;

import com.obteria.amw.dda.impl.DynamicDataStreamManagerImpl;
import com.obteria.amw.impl.CountDownLatch;
import com.obteria.amw.impl.TvInputDeathListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicDataStreamCallback extends IDynamicDataStreamCallback.Stub implements TvInputDeathListener {
        private static final String TAG = "DynamicDataStreamCallback";
        /**
         * DEBUG is the constant true, so every guarded log call runs.
         */
        private static final boolean DEBUG = true;
        /**
         * Supplied by the creator and counted down on each setDynamicDataStreamService call.
         */
        private CountDownLatch mCountDownLatch;
        /**
         * Null until the service is delivered, and set back to null if a null service is
         * delivered.
         */
        private IDynamicDataStreamService mService;
        /**
         * The three maps are keyed by the session or request object. An incoming event finds its
         * entry only if its unmarshalled key equals the registered one under that key type's
         * equals and hashCode.
         */
        private final ConcurrentHashMap<IDynamicDataStreamListSession,SessionInfo> mListSessionsMap;
        private final ConcurrentHashMap<IDynamicDataStreamSession,SessionInfo> mSessionsMap;
        private final ConcurrentHashMap<IDynamicDataStreamDownloadRequest,RequestInfo> mRequestsMap;

        /**
         * Pairs a listener, held as Object and cast to the listener type of the map it sits in,
         * with the appData given at registration.
         */
        private class SessionInfo {
            Object listener;
            Object appData;

            SessionInfo(Object listener, Object appData) {
                this.listener = listener;
                this.appData = appData;
            }
        }

        /**
         * Adds no fields and serves only as the value type of mRequestsMap.
         */
        private class RequestInfo extends SessionInfo {
            RequestInfo(Object listener, Object appData) {
                super(listener, appData);
            }
        }

        //------------------For Binder Communication----------------------------------

        public DynamicDataStreamCallback(CountDownLatch countDownLatch) {
            mCountDownLatch = countDownLatch;
            mService = null;
            mListSessionsMap = new ConcurrentHashMap<>();
            mSessionsMap = new ConcurrentHashMap<>();
            mRequestsMap = new ConcurrentHashMap<>();
        }

        private void initializeAPI() { DynamicDataStreamManagerImpl.init(this); }

        @Override
        public synchronized void setDynamicDataStreamService(IDynamicDataStreamService service) {
            // A null service is logged as an error but is still stored, and init and countDown run
            // anyway, so latch waiters are released either way.
            if (service != null) Log.d(TAG, "IDynamicDataStreamService retrieved");
            else Log.e(TAG, "IDynamicDataStreamService null!");

            // Put the service to mService
            mService = service;

            // Runs after mService is assigned, so initialization sees the new value; countDown
            // follows both steps.
            initializeAPI();

            mCountDownLatch.countDown();
        }

        public IDynamicDataStreamService getSerivce() {
            return mService;
        }

        /**
         * Registering a session that is already present replaces its listener and appData, and the
         * other two register methods behave the same way.
         */
        public synchronized void registerStreamListSession(IDynamicDataStreamListSession session,
                                                           IDynamicDataStreamListListener listener,
                                                           Object appData) {
            mListSessionsMap.put(session, new SessionInfo(listener, appData));
        }

        /**
         * Returns the removed listener, or null if the session was not registered; later events
         * for the session are logged and dropped.
         */
        public synchronized IDynamicDataStreamListListener unregisterStreamListSession(IDynamicDataStreamListSession session) {
            SessionInfo sessionInfo = mListSessionsMap.remove(session);
            return (sessionInfo == null ? null : (IDynamicDataStreamListListener) sessionInfo.listener);
        }

        @Override
        public synchronized void notifyInitialStreamList(DynamicDataStreamListEvent event) {
            if (DEBUG) Log.d(TAG, "received initial stream list event: " + event);

            if (event == null) {
                return;
            }
            // An event with no matching registration, or whose registration holds a null listener,
            // is logged and discarded without notifying anyone.
            SessionInfo sessionInfo = mListSessionsMap.get(event.getSession());
            if (sessionInfo == null || sessionInfo.listener == null) {
                if (DEBUG)
                    Log.e(TAG, "listener matching stream list session '" + event.getSession() + "' not found!");

                return;
            }

            // A mismatch between the token rebuilt from the stored appData and the token carried
            // by the event only logs a warning. Delivery still goes ahead with the stored appData.
            AnonymousRef intermediateAppData = new AnonymousRef(sessionInfo.appData);
            if (!intermediateAppData.equals(event.getIntermediateAppData())) {
                if (DEBUG) Log.w(TAG, "unknown appdata attached to stream list event!");
            }
            // appData is never parceled, so this puts the caller's own object back on the
            // unmarshalled event before the listener sees it.
            event.attachOriginalAppData(sessionInfo.appData);

            ((IDynamicDataStreamListListener) sessionInfo.listener).notifyInitialStreamList(event);
        }

        /**
         * Uses the same lookup, token check and attach steps as notifyInitialStreamList, but
         * forwards to notifyStreamListUpdate.
         */
        @Override
        public synchronized void notifyStreamListUpdate(DynamicDataStreamListEvent event) {
            if (DEBUG) Log.d(TAG, "received stream list event update: " + event);

            if (event == null) {
                return;
            }
            SessionInfo sessionInfo = mListSessionsMap.get(event.getSession());
            if (sessionInfo == null || sessionInfo.listener == null) {
                if (DEBUG)
                    Log.e(TAG, "listener matching stream list session '" + event.getSession() + "' not found!");

                return;
            }

            AnonymousRef intermediateAppData = new AnonymousRef(sessionInfo.appData);
            if (!intermediateAppData.equals(event.getIntermediateAppData())) {
                if (DEBUG) Log.w(TAG, "unknown appdata attached to stream list event!");
            }
            event.attachOriginalAppData(sessionInfo.appData);

            ((IDynamicDataStreamListListener) sessionInfo.listener).notifyStreamListUpdate(event);
        }

        public synchronized void registerStreamSession(IDynamicDataStreamSession session,
                                                       IDynamicDataStreamCacheListener listener,
                                                       Object appData) {
            mSessionsMap.put(session, new SessionInfo(listener, appData));
        }

        public synchronized IDynamicDataStreamCacheListener unregisterStreamSession(IDynamicDataStreamSession session) {
            SessionInfo sessionInfo = mSessionsMap.remove(session);
            return (sessionInfo == null ? null : (IDynamicDataStreamCacheListener) sessionInfo.listener);
        }

        /**
         * Cache events repeat the list-session steps against mSessionsMap; the initial event goes
         * to notifyInitialState.
         */
        @Override
        public synchronized void notifyInitialStreamCache(DynamicDataStreamCacheEventImpl event) {
            if (DEBUG) Log.d(TAG, "received initial stream cache event: " + event);

            if (event == null) return;

            SessionInfo sessionInfo = mSessionsMap.get(event.getSession());
            if (sessionInfo == null || sessionInfo.listener == null) {
                if (DEBUG) Log.e(TAG, "listener matching stream session '" + event.getSession() + "' not found!");

                return;
            }

            AnonymousRef intermediateAppData = new AnonymousRef(sessionInfo.appData);
            if (!intermediateAppData.equals(event.getIntermediateAppData())) {
                if (DEBUG) Log.w(TAG, "unknown appdata attached to stream cache event!");
            }
            event.attachOriginalAppData(sessionInfo.appData);

            ((IDynamicDataStreamCacheListener) sessionInfo.listener).notifyInitialState(event);
        }

        /**
         * Takes the same path as notifyInitialStreamCache but ends in notifyStateUpdate.
         */
        @Override
        public synchronized void notifyStreamCacheUpdate(DynamicDataStreamCacheEventImpl event) {
            if (DEBUG) Log.d(TAG, "received stream cache event update: " + event);

            if (event == null) return;

            SessionInfo sessionInfo = mSessionsMap.get(event.getSession());
            if (sessionInfo == null || sessionInfo.listener == null) {
                if (DEBUG) Log.e(TAG, "listener matching stream session '" + event.getSession() + "' not found!");
                return;
            }

            AnonymousRef intermediateAppData = new AnonymousRef(sessionInfo.appData);
            if (!intermediateAppData.equals(event.getIntermediateAppData())) {
                if (DEBUG) Log.w(TAG, "unknown appdata attached to stream cache event!");
            }
            event.attachOriginalAppData(sessionInfo.appData);

            ((IDynamicDataStreamCacheListener) sessionInfo.listener).notifyStateUpdate(event);
        }

        public synchronized void registerStreamDownloadRequest(IDynamicDataStreamDownloadRequest request,
                                                               IDynamicDataStreamDownloadResponseListener listener,
                                                               Object appData) {
            mRequestsMap.put(request, new RequestInfo(listener, appData));
        }

        public synchronized IDynamicDataStreamDownloadResponseListener unregisterStreamDownloadRequest(IDynamicDataStreamDownloadRequest request) {
            RequestInfo sessionInfo = mRequestsMap.remove(request);
            return (sessionInfo == null ? null : (IDynamicDataStreamDownloadResponseListener) sessionInfo.listener);
        }

        /**
         * Matched by event.getRequest() rather than by session, so an answer reaches the listener
         * of the request it answers.
         */
        @Override
        public synchronized void notifyStreamDownloadAnswer(DynamicDataStreamDownloadResponseEventImpl event) {
            if (DEBUG) Log.d(TAG, "received stream download answer: " + event);

            if (event == null) {
                return;
            }
            RequestInfo sessionInfo = mRequestsMap.get(event.getRequest());
            if (sessionInfo == null || sessionInfo.listener == null) {
                if (DEBUG)
                    Log.e(TAG, "listener matching stream download request '" + event.getRequest() + "' not found!");

                return;
            }

            AnonymousRef intermediateAppData = new AnonymousRef(sessionInfo.appData);
            if (!intermediateAppData.equals(event.getIntermediateAppData())) {
                if (DEBUG) Log.w(TAG, "unknown appdata attached to stream download answer!");
            }
            event.attachOriginalAppData(sessionInfo.appData);

            ((IDynamicDataStreamDownloadResponseListener) sessionInfo.listener).notifyDownloadAnswer(event);
        }

        //-----------------For death signal----------------

        @Override
        public void onTvInputDied() {
            // Errors go out in this order: list sessions, then cache sessions, then download
            // requests.
            if (DEBUG) Log.d(TAG, "onTvInputDied");
            dispatchEventStreamListError();
            dispatchEventStreamCacheError();
            dispatchStreamDownloadResponseEventError();
        }

        //-----------------For retrieving errors----------------

        private void dispatchEventStreamListError() {
            // Removing through the iterator while walking is allowed on a ConcurrentHashMap. Each
            // entry is removed only after its listener call returns, so an exception from a
            // listener leaves that entry and the ones after it in place.
            Iterator<Map.Entry<IDynamicDataStreamListSession, SessionInfo>> it = mListSessionsMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<IDynamicDataStreamListSession, SessionInfo> entry = it.next();
                SessionInfo sessionInfo = entry.getValue();
                IDynamicDataStreamListSession session = entry.getKey();

                IDynamicDataStreamListListener listener = (IDynamicDataStreamListListener)sessionInfo.listener;
                // The error is sent as a list update that holds only the session, with null in
                // both other arguments. It goes straight to the listener, so no token check runs.
                IDynamicDataStreamListEvent Event = new DynamicDataStreamListEvent((DynamicDataStreamListSession)session, null, null);
                ((DynamicDataStreamListEvent)Event).attachOriginalAppData(sessionInfo.appData);
                listener.notifyStreamListUpdate((DynamicDataStreamListEvent)Event);
                it.remove();
            }
        }


        private void dispatchEventStreamCacheError() {
            Iterator<Map.Entry<IDynamicDataStreamSession, SessionInfo>> it = mSessionsMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<IDynamicDataStreamSession, SessionInfo> entry = it.next();
                SessionInfo sessionInfo = entry.getValue();
                IDynamicDataStreamSession session = entry.getKey();

                IDynamicDataStreamCacheListener listener = (IDynamicDataStreamCacheListener)sessionInfo.listener;
                // A cache error is a state update that holds only the session; stream name, state,
                // contents and token are all null.
                IDynamicDataStreamCacheEvent Event = new DynamicDataStreamCacheEventImpl((DynamicDataStreamSessionImpl)session, null, null, null, null);
                ((DynamicDataStreamCacheEventImpl)Event).attachOriginalAppData(sessionInfo.appData);
                listener.notifyStateUpdate((DynamicDataStreamCacheEventImpl)Event);
                it.remove();
            }
        }

        private void dispatchStreamDownloadResponseEventError() {
            Iterator<Map.Entry<IDynamicDataStreamDownloadRequest, RequestInfo>> it = mRequestsMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<IDynamicDataStreamDownloadRequest, RequestInfo> entry = it.next();
                RequestInfo sessionInfo = entry.getValue();
                IDynamicDataStreamDownloadRequest request = entry.getKey();

                IDynamicDataStreamDownloadResponseListener listener = (IDynamicDataStreamDownloadResponseListener)sessionInfo.listener;
                // Download errors carry result FAILED with null session and token. As on the
                // other error paths, the original appData is attached.
                IDynamicDataStreamDownloadResponseEvent Event = new DynamicDataStreamDownloadResponseEventImpl(null, (DynamicDataStreamDownloadRequestImpl)request, DynamicDataStreamDownloadResult.FAILED, null);
                ((DynamicDataStreamDownloadResponseEventImpl)Event).attachOriginalAppData(sessionInfo.appData);
                listener.notifyDownloadAnswer((DynamicDataStreamDownloadResponseEventImpl)Event);
                // Removing the request means no later answer for it can find a listener.
                it.remove();
            }
        }
    }
