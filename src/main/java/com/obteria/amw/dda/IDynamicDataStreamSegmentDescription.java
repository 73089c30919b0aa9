package com.obteria.amw.dda;

import java.util.Map;

/**
 * Description of one segment of a stream.
 */
public interface IDynamicDataStreamSegmentDescription {
    String getName();

    int getVersion();

    Map getProperties();
}
