/*
 * Abstract entry point for stream-list subscriptions, stream subscriptions and downloads, reached
 * through a static instance. A subclass or same-package code must set mInstance before any call to
 * getInstance. Callers subscribe, keep the returned session, and pass it back to unsubscribe or to
 * startDownload. A download is cancelled with the request handle that startDownload returned. Each
 * subscribe and download call takes an appData object alongside its listener.
 */
package com.obteria.amw.dda;

public abstract class DynamicDataStreamManager {
    /**
     * Null until set from outside this class, since nothing here assigns it.
     */
    protected static DynamicDataStreamManager mInstance = null;

    public static DynamicDataStreamManager getInstance() {
        // No lazy creation: an unset instance throws IllegalStateException instead of falling back
        // to a default.
        if (mInstance != null) {
            return mInstance;
        } else {
            throw new IllegalStateException(
                "DynamicDataStreamManager has not been initialized, unable to access to its API!");
        }
    }

    public abstract IDynamicDataStreamListSession subscribeToStreamList(IDynamicDataStreamListListener streamListener,
                                                                        Object appData);

    public abstract void unsubscribeFromStreamList(IDynamicDataStreamListSession session);

    /**
     * The three overloads differ only in whether segment names and a version are passed.
     */
    public abstract IDynamicDataStreamSession subscribeToStream(String streamId,
                                                              String[] segmentNames,
                                                              long version,
                                                              IDynamicDataStreamCacheListener cacheListener,
                                                              Object appData);

    public abstract IDynamicDataStreamSession subscribeToStream(String streamId,
                                                              long version,
                                                              IDynamicDataStreamCacheListener cacheListener,
                                                              Object appData);

    public abstract IDynamicDataStreamSession subscribeToStream(String streamId,
                                                              IDynamicDataStreamCacheListener cacheListener,
                                                              Object appData);

    public abstract void unsubscribeFromStream(IDynamicDataStreamSession session);

    public abstract IDynamicDataStreamDownloadRequest
        startDownload(IDynamicDataStreamSession session,
                      IDynamicDataStreamDownloadResponseListener responseListener,
                      Object appData);

    public abstract void cancelDownload(IDynamicDataStreamDownloadRequest request);
}
