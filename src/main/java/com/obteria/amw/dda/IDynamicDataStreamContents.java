package com.obteria.amw.dda;

/**
 * Cached contents of a stream, segmented or not.
 */
public interface IDynamicDataStreamContents {
    int getVersion();

    boolean areSegmented();
}
