package com.obteria.amw.dda;

/**
 * Internal side of a download answer: the token standing for the app data across the binder.
 */
public interface IDynamicDataStreamDownloadResponseEventExt {
    AnonymousRef getIntermediateAppData();
}
