package com.obteria.amw.dda;

/**
 * Listener of a stream subscription.
 */
public interface IDynamicDataStreamCacheListener {
    void notifyInitialState(IDynamicDataStreamCacheEvent event);

    void notifyStateUpdate(IDynamicDataStreamCacheEvent event);
}
