/*
 * Describes one stream: its content type with major and minor versions, its content name and
 * version, free properties and its segment descriptions.
 */
package com.obteria.amw.dda;

import java.util.Map;

/**
 * Description of one available stream.
 */
public interface IDynamicDataStreamDescription {
    String getContentType();

    int getContentTypeMajorVersion();

    int getContentTypeMinorVersion();

    String getContentName();

    int getContentVersion();

    Map getProperties();

    IDynamicDataStreamSegmentDescription[] getSegments();
}
