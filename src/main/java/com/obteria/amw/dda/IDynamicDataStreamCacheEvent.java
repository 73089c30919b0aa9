package com.obteria.amw.dda;

/**
 * State and contents of a subscribed stream's cache.
 */
public interface IDynamicDataStreamCacheEvent {
    IDynamicDataStreamSession getSession();

    String getStreamName();

    DynamicDataStreamCacheState getState();

    IDynamicDataStreamContents getContents();

    Object getAppData();
}
