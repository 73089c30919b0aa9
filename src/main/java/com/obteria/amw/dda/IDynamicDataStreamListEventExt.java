package com.obteria.amw.dda;

/**
 * Internal side of a stream list event: the token standing for the app data across the binder.
 */
public interface IDynamicDataStreamListEventExt {
    AnonymousRef getIntermediateAppData();
}
