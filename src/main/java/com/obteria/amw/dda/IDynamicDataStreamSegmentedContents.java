package com.obteria.amw.dda;

/**
 * Contents held as segments.
 */
public interface IDynamicDataStreamSegmentedContents extends IDynamicDataStreamContents {
    IDynamicDataStreamSegment[] getSegments();
}
