/*
 * Wraps the DynamicDataStreamManager in a process-wide singleton that toggles three kinds of
 * subscription. It toggles one stream-list subscription, plus per-stream cache subscriptions and
 * per-stream download requests, each keyed by stream name in hash maps. Manager callbacks reach
 * anonymous listeners that forward to synchronized handlers. The handlers drop events whose
 * session or request is no longer tracked, keep only the newest event per stream, and signal the
 * global listener so a caller can pull the data through the getters. A download can only start for
 * a stream with an active cache subscription, and turning the stream-list subscription off tears
 * down every session, cached shared memory and pending download while keeping the listener.
 */
package com.op.android.tv.data.dda;

import android.util.Log;

import com.obteria.amw.dda.DynamicDataStreamManager;
import com.obteria.amw.dda.IDynamicDataStreamCacheEvent;
import com.obteria.amw.dda.IDynamicDataStreamCacheListener;
import com.obteria.amw.dda.IDynamicDataStreamDescription;
import com.obteria.amw.dda.IDynamicDataStreamDownloadRequest;
import com.obteria.amw.dda.IDynamicDataStreamDownloadResponseEvent;
import com.obteria.amw.dda.IDynamicDataStreamDownloadResponseListener;
import com.obteria.amw.dda.IDynamicDataStreamList;
import com.obteria.amw.dda.IDynamicDataStreamListEvent;
import com.obteria.amw.dda.IDynamicDataStreamListListener;
import com.obteria.amw.dda.IDynamicDataStreamListSession;
import com.obteria.amw.dda.IDynamicDataStreamNonSegmentedContents;
import com.obteria.amw.dda.IDynamicDataStreamSegment;
import com.obteria.amw.dda.IDynamicDataStreamSegmentDescription;
import com.obteria.amw.dda.IDynamicDataStreamSegmentedContents;
import com.obteria.amw.dda.IDynamicDataStreamSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicDataStreamAppContext {
    private static final String TAG = "DynamicDataStreamAppContext";

    // constants related to segments-based download
    private static final boolean USE_SEGMENTS_FILTERING = false;
    private static final long MAX_SIZE = 4096;

    /**
     * Built lazily on the first getInstance call; the class-level lock in initIfNeeded stops two
     * threads that race on the null check from each creating an instance.
     */
    static private DynamicDataStreamAppContext mInstance = null;

    static synchronized private void initIfNeeded() {
        if (mInstance == null) {
            mInstance = new DynamicDataStreamAppContext();
        }
    }

    static public DynamicDataStreamAppContext getInstance() {
        initIfNeeded();
        return mInstance;
    }

    // member variables
    private DynamicDataStreamManager mManager;
    /**
     * Single global observer; its callbacks carry no data, so the receiver must call the matching
     * getAvailable method, and reset leaves it in place.
     */
    private IDynamicDataStreamGlobalListener mListener;

    /**
     * Non-null exactly while the stream-list subscription is active, so its presence is what
     * isStreamListSubscriptionActive reports.
     */
    private IDynamicDataStreamListSession mStreamListSession;
    /**
     * Stream name to cache session; holding a key here is both the subscription flag and the
     * precondition for starting a download on that stream.
     */
    private HashMap<String, IDynamicDataStreamSession> mStreamSessionsMap;

    /**
     * Newest list delivered to onStreamListEvent; null until the first event arrives and again
     * after unsubscribing.
     */
    private IDynamicDataStreamList mLastStreamList;
    /**
     * Newest cache event per stream; its shared memory is closed when the stream is unsubscribed
     * or on reset.
     */
    private HashMap<String, IDynamicDataStreamCacheEvent> mLastStreamCacheEventsMap;

    /**
     * Outstanding download per stream; an entry leaves on cancel, on reset or when its answer
     * arrives.
     */
    private HashMap<String, IDynamicDataStreamDownloadRequest> mStreamDownloadRequestsMap;
    /**
     * Newest download answer per stream, which stays readable after its request has been removed.
     */
    private HashMap<String, IDynamicDataStreamDownloadResponseEvent> mLastStreamDownloadAnswerEventsMap;

    /**
     * Protected, so instances come from getInstance or subclasses; the maps start empty and the
     * manager is the library singleton.
     */
    protected DynamicDataStreamAppContext() {
        mManager = DynamicDataStreamManager.getInstance();

        mStreamSessionsMap = new HashMap<String, IDynamicDataStreamSession>();
        mLastStreamCacheEventsMap = new HashMap<String, IDynamicDataStreamCacheEvent>();

        mStreamDownloadRequestsMap = new HashMap<String, IDynamicDataStreamDownloadRequest>();
        mLastStreamDownloadAnswerEventsMap = new HashMap<String, IDynamicDataStreamDownloadResponseEvent>();
    }

    /**
     * Not synchronized itself; its only caller, toggleStreamListSubscription, already holds the
     * lock. It unsubscribes every stream session, closes the cached shared memory, and cancels all
     * pending downloads before emptying each map.
     */
    private void reset() {
        if (mStreamListSession != null) {
            mManager.unsubscribeFromStreamList(mStreamListSession);
            mStreamListSession = null;
            mLastStreamList = null;
        }

        for (IDynamicDataStreamSession session : mStreamSessionsMap.values()) {
            mManager.unsubscribeFromStream(session);
        }

        mStreamSessionsMap.clear();

        // free the shared memory held by the cached contents
        for (IDynamicDataStreamCacheEvent event : mLastStreamCacheEventsMap.values()) {
            closeCachedSharedMemory(event);
        }

        mLastStreamCacheEventsMap.clear();

        for (IDynamicDataStreamDownloadRequest request : mStreamDownloadRequestsMap.values()) {
            mManager.cancelDownload(request);
        }

        mStreamDownloadRequestsMap.clear();

        mLastStreamDownloadAnswerEventsMap.clear();
        // DO NOT reset app context listener
    }

    /**
     * Accepts null because callers pass the result of Map.remove, which is null for an untracked
     * stream. Non-segmented contents hold one shared memory object, while segmented contents hold
     * one per segment, so the cast is chosen by areSegmented.
     */
    private static void closeCachedSharedMemory(IDynamicDataStreamCacheEvent event) {
        if (event != null && event.getContents() != null) {
            if (!event.getContents().areSegmented()) {
                // Stream without segments, one SHM holds all data
                IDynamicDataStreamNonSegmentedContents content =
                        (IDynamicDataStreamNonSegmentedContents) event.getContents();

                // Remember to close the shared memory object
                if (content.getSharedMemory() != null) {
                    content.getSharedMemory().close();
                }
            } else {
                // Segmented stream, each segment has its own SHM
                IDynamicDataStreamSegmentedContents content =
                        (IDynamicDataStreamSegmentedContents) event.getContents();

                // Remember to close all segments shared memory objects
                if (content.getSegments() != null) {
                    // Segments whose shared memory is null are skipped rather than failing the
                    // loop.
                    for (IDynamicDataStreamSegment segment : content.getSegments())
                        if (segment.getSharedMemory() != null) {
                            segment.getSharedMemory().close();
                        }
                }
            }
        }
    }

    // listener interface
    public interface IDynamicDataStreamGlobalListener {
        /**
         * Fired after a new stream list is stored; fetch it with getAvailableStreamList.
         */
        public void notifyStreamListAvailability();

        /**
         * Fired when a stream's cache event is stored or dropped on unsubscribe;
         * getAvailableStreamCacheEvent then returns the new value or null.
         */
        public void notifyStreamCacheEventAvailability();

        /**
         * Fired when a download answer is stored or a download is cancelled.
         */
        public void notifyStreamDownloadAnswerEventAvailability();
    }

    // high level commands
    synchronized public void setListener(IDynamicDataStreamGlobalListener listener) {
        mListener = listener;
    }

    synchronized public IDynamicDataStreamGlobalListener getListener() {
        return mListener;
    }

    synchronized public boolean isStreamListSubscriptionActive() {
        return mStreamListSession != null;
    }

    synchronized public void toggleStreamListSubscription() {
        // After clearing the field, reset's own null check skips a second unsubscribe. Its other
        // loops then drop all stream sessions and downloads as well, so turning the list off tears
        // down everything.
        if (mStreamListSession != null) {
            mManager.unsubscribeFromStreamList(mStreamListSession);
            mStreamListSession = null;
            mLastStreamList = null;
            reset();
        } else {
            // Initial and update notifications share one handler, so the first list is stored
            // exactly like later ones.
            IDynamicDataStreamListListener listener = new IDynamicDataStreamListListener() {
                @Override
                public void notifyInitialStreamList(IDynamicDataStreamListEvent event) {
                    onStreamListEvent(event);
                }

                @Override
                public void notifyStreamListUpdate(IDynamicDataStreamListEvent event) {
                    onStreamListEvent(event);
                }
            };

            // Passes this as app data; each handler compares event.getAppData() with this and only
            // logs a warning on a mismatch.
            mStreamListSession = mManager.subscribeToStreamList(listener, this);
        }
    }

    synchronized public IDynamicDataStreamList getAvailableStreamList() {
        return mLastStreamList;
    }

    private String[] getAllAvailableSegments(String streamName) {
        List<String> list = new ArrayList<String>();

        if (mLastStreamList.getStreamDescriptions() != null) {
            for (IDynamicDataStreamDescription description : mLastStreamList.getStreamDescriptions()) {
                if (description.getContentName().equals(streamName)) {
                    if (description.getSegments() != null) {
                        for (IDynamicDataStreamSegmentDescription segment : description.getSegments()) {
                            list.add(segment.getName());
                        }
                    }

                    break;
                }
            }
        }

        return list.toArray(new String[list.size()]);
    }

    synchronized public boolean isStreamSubscriptionActive(String streamName) {
        if (mStreamSessionsMap.containsKey(streamName)) {
            return true;
        } else {
            return false;
        }
    }

    synchronized public void toggleStreamSubscription(String streamName) {
        if (mStreamSessionsMap.containsKey(streamName)) {
            // Pending downloads for this stream are not cancelled here; their answers are later
            // discarded by onStreamDownloadAnswer because the session is gone.
            mManager.unsubscribeFromStream(mStreamSessionsMap.remove(streamName));
            closeCachedSharedMemory(mLastStreamCacheEventsMap.remove(streamName));

            if (mListener != null) {
                mListener.notifyStreamCacheEventAvailability();
            }
        } else {
            IDynamicDataStreamCacheListener listener = new IDynamicDataStreamCacheListener() {
                @Override
                public void notifyInitialState(IDynamicDataStreamCacheEvent event) {
                    onStreamCacheEvent(event);
                }

                @Override
                public void notifyStateUpdate(IDynamicDataStreamCacheEvent event) {
                    onStreamCacheEvent(event);
                }
            };

            IDynamicDataStreamSession session = mManager.subscribeToStream(streamName, listener, this);
            // The put happens under the same lock as the subscribe call, so a cache event
            // delivered on another thread waits for it. An event delivered synchronously on this
            // thread would find no session and be dropped.
            mStreamSessionsMap.put(streamName, session);
        }
    }

    synchronized public IDynamicDataStreamCacheEvent getAvailableStreamCacheEvent(String streamName) {
        return mLastStreamCacheEventsMap.get(streamName);
    }

    synchronized public boolean isStreamDownloadActive(String streamName) {
        if (mStreamDownloadRequestsMap.containsKey(streamName)) {
            return true;
        } else {
            return false;
        }
    }

    synchronized public void toggleStreamDownload(String streamName) {
        if (mStreamDownloadRequestsMap.containsKey(streamName)) {
            mManager.cancelDownload(mStreamDownloadRequestsMap.remove(streamName));
            mLastStreamDownloadAnswerEventsMap.remove(streamName);
            if (mListener != null) {
                mListener.notifyStreamDownloadAnswerEventAvailability();
            }
        } else {
            // startDownload is given the stream's session, so without a subscription there is
            // nothing to download against and the request is refused with a log.
            if (!mStreamSessionsMap.containsKey(streamName)) {
                Log.e(TAG, "an active session is required in order to force stream '" + streamName + "' download!");
                return;
            }

            IDynamicDataStreamDownloadResponseListener listener = new IDynamicDataStreamDownloadResponseListener() {
                @Override
                public void notifyDownloadAnswer(IDynamicDataStreamDownloadResponseEvent event) {
                    onStreamDownloadAnswer(event);
                }
            };

            IDynamicDataStreamDownloadRequest request = mManager.startDownload(mStreamSessionsMap.get(streamName), listener, this);
            // The stored request object is what onStreamDownloadAnswer later matches by equals to
            // find the stream name.
            mStreamDownloadRequestsMap.put(streamName, request);
        }
    }

    synchronized public IDynamicDataStreamDownloadResponseEvent getAvailableStreamDownloadAnswerEvent(String streamName) {
        return mLastStreamDownloadAnswerEventsMap.get(streamName);
    }

    // events callback
    synchronized private void onStreamListEvent(IDynamicDataStreamListEvent event) {
        if (event == null) {
            return;
        }

        // Once the subscription is toggled off the field is null, so late events from the old
        // session end here.
        if (mStreamListSession == null || !mStreamListSession.equals(event.getSession())) {
            // ignore events from expired sessions
            Log.e(TAG, "unknown session attached to stream list event!");
            return;
        }

        if (!equals(event.getAppData())) {
            Log.w(TAG, "unknown appdata attached to stream list event! this=" + this + " - appData=" + event.getAppData());
        }

        // Replaces the previous list wholesale; no merging of updates is done.
        mLastStreamList = event.getContent();

        if (mListener != null) {
            mListener.notifyStreamListAvailability();
        }
    }

    /**
     * Linear scan by equals over the tracked sessions, returning null when the session was
     * unsubscribed. It is unsynchronized but only called from the synchronized cache handler.
     */
    private String getStreamNameAttachedToSession(IDynamicDataStreamSession session) {
        if (session == null) {
            return null;
        }

        for (Map.Entry<String, IDynamicDataStreamSession> entry : mStreamSessionsMap.entrySet()) {
            if (session.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    synchronized private void onStreamCacheEvent(IDynamicDataStreamCacheEvent event) {
        if (event == null) {
            return;
        }

        String streamName = getStreamNameAttachedToSession(event.getSession());
        if (streamName == null) {
            // ignore events from expired sessions
            Log.e(TAG, "unknown session attached to stream cache event!");
            return;
        }

        if (!equals(event.getAppData())) {
            Log.w(TAG, "unknown appdata attached to stream cache event!");
        }

        // Overwrites any earlier event for the stream, so the getter only ever exposes the newest
        // one.
        mLastStreamCacheEventsMap.put(streamName, event);

        if (mListener != null) {
            mListener.notifyStreamCacheEventAvailability();
        }
    }

    /**
     * Same reverse lookup as for sessions, over pending downloads; a cancelled request no longer
     * matches and yields null.
     */
    private String getStreamNameAttachedToDownloadRequest(IDynamicDataStreamDownloadRequest request) {
        if (request == null) {
            return null;
        }

        for (Map.Entry<String, IDynamicDataStreamDownloadRequest> entry : mStreamDownloadRequestsMap.entrySet()) {
            if (request.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    synchronized private void onStreamDownloadAnswer(IDynamicDataStreamDownloadResponseEvent event) {
        if (event == null) {
            return;
        }

        String streamName = getStreamNameAttachedToDownloadRequest(event.getRequest());
        if (streamName == null) {
            // ignore events from expired requests
            Log.e(TAG, "unknown download request attached to stream download answer event!");
            return;
        }

        // Cleared before the session check, so even a discarded answer ends the download:
        // isStreamDownloadActive becomes false and the next toggle starts a new one.
        mStreamDownloadRequestsMap.remove(streamName);

        if (!equals(event.getAppData())) {
            Log.w(TAG, "unknown appdata attached to stream download answer event!");
        }

        // Reached when the stream was unsubscribed while its download was pending, since
        // unsubscribing does not cancel downloads.
        if (!mStreamSessionsMap.containsKey(streamName)) {
            // ignore events from unknown streams
            Log.w(TAG, "discarding stream download answer event; attached session not found!");
            return;
        }

        mLastStreamDownloadAnswerEventsMap.put(streamName, event);

        if (mListener != null) {
            mListener.notifyStreamDownloadAnswerEventAvailability();
        }
    }
}
