package com.obteria.amw.dda;

/**
 * The available dynamic data streams and the state of the list.
 */
public interface IDynamicDataStreamList {
    DynamicDataStreamListState getState();

    IDynamicDataStreamDescription[] getStreamDescriptions();
}
