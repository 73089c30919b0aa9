/*
 * Client-side manager that turns stream-list, stream and download requests into calls on a remote
 * IDynamicDataStreamService and records the resulting session or request objects with a
 * DynamicDataStreamCallback. Each operation follows the same path: log, reject null arguments,
 * fetch the service from the callback, make the remote call, then register or unregister the
 * result with the callback along with the caller's listener and context. When the service is
 * missing or the remote call throws RemoteException, the error is logged and the subscribe and
 * download methods return null instead of throwing. The callback given to init is the only state
 * an instance holds.
 */
package com.obteria.amw.dda.impl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.dda.AnonymousRef;
import com.obteria.amw.dda.DynamicDataStreamCallback;
import com.obteria.amw.dda.DynamicDataStreamDownloadRequestImpl;
import com.obteria.amw.dda.DynamicDataStreamListSession;
import com.obteria.amw.dda.DynamicDataStreamManager;
import com.obteria.amw.dda.DynamicDataStreamSessionImpl;
import com.obteria.amw.dda.IDynamicDataStreamCacheListener;
import com.obteria.amw.dda.IDynamicDataStreamDownloadRequest;
import com.obteria.amw.dda.IDynamicDataStreamDownloadResponseListener;
import com.obteria.amw.dda.IDynamicDataStreamListListener;
import com.obteria.amw.dda.IDynamicDataStreamListSession;
import com.obteria.amw.dda.IDynamicDataStreamService;
import com.obteria.amw.dda.IDynamicDataStreamSession;

import java.util.Arrays;

public class DynamicDataStreamManagerImpl extends DynamicDataStreamManager {

    private static final String TAG = "DynamicDataStreamManager";
    /**
     * DEBUG is a compile-time true constant, so every method logs its arguments and the duration
     * of its remote call at debug level.
     */
    private static final boolean DEBUG = true;

    /**
     * Supplies the service reference on every call and keeps the listener and context mappings for
     * sessions and download requests; it is set once, in the constructor.
     */
    private DynamicDataStreamCallback mDDAServiceCallback;

    /**
     * Private, so instances are created only through init.
     */
    private DynamicDataStreamManagerImpl(DynamicDataStreamCallback ddaCallback) {
        mDDAServiceCallback = ddaCallback;
    }

    public static void init(DynamicDataStreamCallback ddaCallback) {
        // Each call replaces mInstance with a fresh manager, so a second init discards the earlier
        // manager and its callback.
        mInstance = new DynamicDataStreamManagerImpl(ddaCallback);
    }

    @Override
    public IDynamicDataStreamListSession subscribeToStreamList(IDynamicDataStreamListListener listener,
                                                               Object context) {
        if(DEBUG) {
            Log.d(TAG, "subscribeToStreamList: listener " + listener);
        }
        // The debug log runs before this check, so a null listener is still logged before
        // NullPointerException is thrown; nothing is sent to the service.
        if (listener == null) {
            throw new NullPointerException("listener is null!");
        }
        DynamicDataStreamListSession session = null;
        long startTime = System.currentTimeMillis();
        // The service is fetched anew for each call rather than cached, so a service that is not
        // available shows up as null here and the method logs and returns null.
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                // The context is wrapped in an AnonymousRef for the remote call, while the
                // unwrapped context is what gets registered locally with the listener.
                session = ddaService.subscribeToStreamList(new AnonymousRef(context));
                // endTime is taken before registration, so the logged duration covers only the
                // remote call.
                long endTime = System.currentTimeMillis();
                // Registration runs only if the remote call returned without throwing; on
                // RemoteException the listener is never recorded and the method returns null.
                mDDAServiceCallback.registerStreamListSession(session, listener, context);
                if(DEBUG) {
                    Log.d(TAG, "subscribeToStreamList took " + (endTime - startTime) + "ms - session " + session);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in subscribeToStreamList!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
        return session;
    }

    @Override
    public void unsubscribeFromStreamList(IDynamicDataStreamListSession session) {
        if(DEBUG) {
            Log.d(TAG, "unsubscribeFromStreamList: session " + session);
        }
        if (session == null) {
            throw new NullPointerException("session is null!");
        }
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                // The cast requires the concrete DynamicDataStreamListSession produced by
                // subscribeToStreamList; any other implementation throws ClassCastException, which
                // is not caught here.
                ddaService.unsubscribeFromStreamList((DynamicDataStreamListSession)session);
                long endTime = System.currentTimeMillis();
                // Local unregistration follows the remote call, so if the service throws
                // RemoteException the session stays registered with the callback.
                mDDAServiceCallback.unregisterStreamListSession(session);
                if(DEBUG) {
                    Log.d(TAG, "unsubscribeFromStreamList took " + (endTime - startTime) + "ms");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in unsubscribeFromStreamList!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
    }

    /**
     * Subscribes to one named stream with no size or segment limit; streamName is checked before
     * listener, so when both are null the exception names streamName.
     */
    @Override
    public IDynamicDataStreamSession subscribeToStream(String streamName, IDynamicDataStreamCacheListener listener,
                                                       Object context) {
        if(DEBUG) {
            Log.d(TAG, "subscribeToStream: name " + streamName + " - listener "  + listener);
        }
        if (streamName == null) {
            throw new NullPointerException("streamName is null!");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null!");
        }
        DynamicDataStreamSessionImpl session = null;
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                session = ddaService.subscribeToStream(streamName, new AnonymousRef(context));
                long endTime = System.currentTimeMillis();
                // Stream sessions use registerStreamSession, which is separate from the
                // list-session registration, and unsubscribeFromStream is the matching removal.
                mDDAServiceCallback.registerStreamSession(session, listener, context);
                if(DEBUG) {
                    Log.d(TAG, "subscribeToStream took " + (endTime - startTime) + "ms - session " + session);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in subscribeToStream!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
        return session;
    }

    /**
     * Same flow as the unlimited variant but calls subscribeToStreamWithSizeLimit; maxSize is
     * passed through unchecked, so zero or negative values reach the service as given.
     */
    @Override
    public IDynamicDataStreamSession subscribeToStream(String streamName, long maxSize,
                                                       IDynamicDataStreamCacheListener listener, Object context) {
        if(DEBUG) {
            Log.d(TAG, "subscribeToStream: name " + streamName + " - maxSize " + maxSize +
                       " - listener "  + listener);
        }
        if (streamName == null) {
            throw new NullPointerException("streamName is null!");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null!");
        }
        DynamicDataStreamSessionImpl session = null;
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                session = ddaService.subscribeToStreamWithSizeLimit(streamName, maxSize, new AnonymousRef(context));
                long endTime = System.currentTimeMillis();
                mDDAServiceCallback.registerStreamSession(session, listener, context);
                if(DEBUG) {
                    Log.d(TAG, "subscribeToStream took " + (endTime - startTime) + "ms - session " + session);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in subscribeToStream!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
        return session;
    }

    /**
     * Besides streamName and listener, segmentLabels must be non-null and hold at least one entry
     * before the service is contacted.
     */
    @Override
    public IDynamicDataStreamSession subscribeToStream(String streamName, String[] segmentLabels, long maxSize,
                                                       IDynamicDataStreamCacheListener listener, Object context) {
        if(DEBUG) {
            // Arrays.toString prints "null" for a null array, which is why this log can run before
            // the segmentLabels null check.
            Log.d(TAG, "subscribeToStream: name " + streamName + " - segments " + Arrays.toString(segmentLabels) +
                       " - maxSize " + maxSize + " - listener "  + listener);
        }
        if (streamName == null) {
            throw new NullPointerException("streamName is null!");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null!");
        }
        if (segmentLabels == null) {
            throw new NullPointerException("segmentLabels is null!");
        } else if (segmentLabels.length == 0) {
            throw new IllegalArgumentException("segmentLabels is empty!");
        }
        DynamicDataStreamSessionImpl session = null;
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                session = ddaService.subscribeToStreamWithSegementsAndSizeLimit(streamName, segmentLabels, maxSize,
                                                                                new AnonymousRef(context));
                long endTime = System.currentTimeMillis();
                mDDAServiceCallback.registerStreamSession(session, listener, context);
                if(DEBUG) {
                    Log.d(TAG, "subscribeToStream took " + (endTime - startTime) + "ms - session " + session);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in subscribeToStream!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
        return session;
    }

    @Override
    public void unsubscribeFromStream(IDynamicDataStreamSession session) {
        if(DEBUG) {
            Log.d(TAG, "unsubscribeFromStream: session " + session);
        }
        if (session == null) {
            throw new NullPointerException("session is null!");
        }
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                // Requires the DynamicDataStreamSessionImpl returned by one of the
                // subscribeToStream overloads; another implementation causes an uncaught
                // ClassCastException.
                ddaService.unsubscribeFromStream((DynamicDataStreamSessionImpl)session);
                long endTime = System.currentTimeMillis();
                // As with the list session, a RemoteException from the service leaves the session
                // registered locally.
                mDDAServiceCallback.unregisterStreamSession(session);
                if(DEBUG) {
                    Log.d(TAG, "unsubscribeFromStream took " + (endTime - startTime) + "ms");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in unsubscribeFromStream!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
    }

    @Override
    public IDynamicDataStreamDownloadRequest startDownload(IDynamicDataStreamSession session,
            IDynamicDataStreamDownloadResponseListener listener, Object context) {
        if(DEBUG) {
            Log.d(TAG, "startDownload: session " + session + " - listener " + listener);
        }
        if (session == null) {
            throw new NullPointerException("session is null!");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null!");
        }
        DynamicDataStreamDownloadRequestImpl request = null;
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                // The same cast limits downloads to sessions created by the subscribeToStream
                // overloads; the context is again wrapped only for the remote side.
                request = ddaService.startDownload((DynamicDataStreamSessionImpl)session, new AnonymousRef(context));
                long endTime = System.currentTimeMillis();
                // The request is stored with its listener and the unwrapped context, and the
                // returned object is the handle cancelDownload expects.
                mDDAServiceCallback.registerStreamDownloadRequest(request, listener, context);
                if(DEBUG) {
                    Log.d(TAG, "startDownload took " + (endTime - startTime) + "ms - request " + request);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in startDownload!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
        return request;
    }

    @Override
    public void cancelDownload(IDynamicDataStreamDownloadRequest request) {
        if(DEBUG) {
            Log.d(TAG, "cancelDownload: request " + request);
        }
        if (request == null) {
            throw new NullPointerException("request is null!");
        }
        long startTime = System.currentTimeMillis();
        final IDynamicDataStreamService ddaService = mDDAServiceCallback.getSerivce();
        if(ddaService != null) {
            try {
                // Requires the DynamicDataStreamDownloadRequestImpl returned by startDownload; the
                // request is unregistered locally only after the service accepts the cancel.
                ddaService.cancelDownload((DynamicDataStreamDownloadRequestImpl)request);
                long endTime = System.currentTimeMillis();
                mDDAServiceCallback.unregisterStreamDownloadRequest(request);
                if(DEBUG) {
                    Log.d(TAG, "cancelDownload took " + (endTime - startTime) + "ms");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception in cancelDownload!", e);
            }
        } else {
            Log.e(TAG, "IDynamicDataStreamService null reference!");
        }
    }

}
