// Stands in for the box's dynamic data stream service; the box starts with no stream, so a
// subscription gets its handle and no event.
package com.obteria.tvinput;

import com.obteria.amw.dda.AnonymousRef;
import com.obteria.amw.dda.DynamicDataStreamDownloadRequestImpl;
import com.obteria.amw.dda.DynamicDataStreamListSession;
import com.obteria.amw.dda.DynamicDataStreamSessionImpl;
import com.obteria.amw.dda.IDynamicDataStreamService;

public class BoxDynamicDataStreamService extends IDynamicDataStreamService.Stub {
    @Override
    public DynamicDataStreamListSession subscribeToStreamList(AnonymousRef appData) {
        return new DynamicDataStreamListSession(new Object());
    }

    @Override
    public void unsubscribeFromStreamList(DynamicDataStreamListSession session) {
    }

    @Override
    public DynamicDataStreamSessionImpl subscribeToStream(String streamName, AnonymousRef appData) {
        return new DynamicDataStreamSessionImpl(new Object());
    }

    @Override
    public DynamicDataStreamSessionImpl subscribeToStreamWithSizeLimit(String streamName, long maxSize, AnonymousRef appData) {
        return new DynamicDataStreamSessionImpl(new Object());
    }

    @Override
    public DynamicDataStreamSessionImpl subscribeToStreamWithSegementsAndSizeLimit(String streamName, String[] segmentLabels,
                                                                                  long maxSize, AnonymousRef appData) {
        return new DynamicDataStreamSessionImpl(new Object());
    }

    @Override
    public void unsubscribeFromStream(DynamicDataStreamSessionImpl session) {
    }

    @Override
    public DynamicDataStreamDownloadRequestImpl startDownload(DynamicDataStreamSessionImpl session, AnonymousRef appData) {
        return new DynamicDataStreamDownloadRequestImpl(new Object());
    }

    @Override
    public void cancelDownload(DynamicDataStreamDownloadRequestImpl request) {
    }
}
