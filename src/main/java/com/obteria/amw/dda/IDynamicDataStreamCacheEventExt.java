package com.obteria.amw.dda;

/**
 * Internal side of a cache event: the token standing for the app data across the binder.
 */
public interface IDynamicDataStreamCacheEventExt {
    AnonymousRef getIntermediateAppData();
}
