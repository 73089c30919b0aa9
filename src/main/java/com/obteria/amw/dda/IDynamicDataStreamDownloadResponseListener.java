package com.obteria.amw.dda;

/**
 * Listener of a forced download.
 */
public interface IDynamicDataStreamDownloadResponseListener {
    void notifyDownloadAnswer(IDynamicDataStreamDownloadResponseEvent event);
}
