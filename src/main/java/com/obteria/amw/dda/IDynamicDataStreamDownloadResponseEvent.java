/*
 * Reports which forced download request of a session finished, whether it succeeded, and the
 * caller's app data.
 */
package com.obteria.amw.dda;

/**
 * Answer to a forced download.
 */
public interface IDynamicDataStreamDownloadResponseEvent {
    IDynamicDataStreamSession getSession();

    IDynamicDataStreamDownloadRequest getRequest();

    DynamicDataStreamDownloadResult getResult();

    Object getAppData();
}
