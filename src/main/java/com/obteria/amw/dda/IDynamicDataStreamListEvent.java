package com.obteria.amw.dda;

/**
 * The stream list of a list subscription.
 */
public interface IDynamicDataStreamListEvent {
    IDynamicDataStreamListSession getSession();

    IDynamicDataStreamList getContent();

    Object getAppData();
}
