package com.obteria.amw.dda;

/**
 * Listener of a stream list subscription.
 */
public interface IDynamicDataStreamListListener {
    void notifyInitialStreamList(IDynamicDataStreamListEvent event);

    void notifyStreamListUpdate(IDynamicDataStreamListEvent event);
}
