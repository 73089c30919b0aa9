package com.obteria.amw.dda;

import com.obteria.amw.dda.AnonymousRef;
import com.obteria.amw.dda.DynamicDataStreamDownloadRequestImpl;
import com.obteria.amw.dda.DynamicDataStreamListSession;
import com.obteria.amw.dda.DynamicDataStreamSessionImpl;

// Calls from the client to the dynamic data stream service of the TV input; the events come back
// through IDynamicDataStreamCallback carrying the session or request returned here.
interface IDynamicDataStreamService {
    DynamicDataStreamListSession subscribeToStreamList(in AnonymousRef appData);
    void unsubscribeFromStreamList(in DynamicDataStreamListSession session);
    DynamicDataStreamSessionImpl subscribeToStream(String streamName, in AnonymousRef appData);
    DynamicDataStreamSessionImpl subscribeToStreamWithSizeLimit(String streamName, long maxSize, in AnonymousRef appData);
    DynamicDataStreamSessionImpl subscribeToStreamWithSegementsAndSizeLimit(String streamName, in String[] segmentLabels, long maxSize, in AnonymousRef appData);
    void unsubscribeFromStream(in DynamicDataStreamSessionImpl session);
    DynamicDataStreamDownloadRequestImpl startDownload(in DynamicDataStreamSessionImpl session, in AnonymousRef appData);
    void cancelDownload(in DynamicDataStreamDownloadRequestImpl request);
}
