/*
 * Describes one dynamic data stream: its content type with major and minor version, the content
 * name and version, a property map and an array of segment descriptions. The fields are written to
 * the parcel in a fixed order and read back in that same order, so a new field must go at the same
 * position in both methods. The map crosses the parcel as a Bundle through Utils, and the segments
 * as a typed array rebuilt with DynamicDataStreamSegmentDescriptionImpl.CREATOR.
 */
package com.obteria.amw.dda;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.util.Utils;

import java.util.Map;

public class DynamicDataStreamDescriptionImpl implements IDynamicDataStreamDescription, Parcelable {
    private String contentType;
    private int contentTypeMajorVersion;
    private int contentTypeMinorVersion;
    private String contentName;
    private int contentVersion;
    /**
     * Raw Map, so its entry types are not checked; it reaches the parcel only through
     * Utils.mapToBundle.
     */
    private Map properties;
    private DynamicDataStreamSegmentDescriptionImpl[] segments;

    public DynamicDataStreamDescriptionImpl(String contentType,
                                            int contentTypeMajorVersion,
                                            int contentTypeMinorVersion,
                                            String contentName,
                                            int contentVersion,
                                            Map properties,
                                            DynamicDataStreamSegmentDescriptionImpl[] segments) {
        this.contentType = contentType;
        this.contentTypeMajorVersion = contentTypeMajorVersion;
        this.contentTypeMinorVersion = contentTypeMinorVersion;
        this.contentName = contentName;
        this.contentVersion = contentVersion;
        this.properties = properties;
        // Both references are stored as given, so later changes the caller makes to properties or
        // segments show through the getters.
        this.segments = segments;
    }

    public DynamicDataStreamDescriptionImpl(Parcel parcel) { readFromParcel(parcel); }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public int getContentTypeMajorVersion() { return contentTypeMajorVersion; }

    @Override
    public int getContentTypeMinorVersion() {
        return contentTypeMinorVersion;
    }

    @Override
    public String getContentName() { return contentName; }

    @Override
    public int getContentVersion() {
        return contentVersion;
    }

    @Override
    public Map getProperties() {
        return properties;
    }

    @Override
    public IDynamicDataStreamSegmentDescription[] getSegments() {
        return segments;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(contentType);
        out.writeInt(contentTypeMajorVersion);
        out.writeInt(contentTypeMinorVersion);
        out.writeString(contentName);
        out.writeInt(contentVersion);
        Bundle mapBundle = Utils.mapToBundle(properties);
        out.writeBundle(mapBundle);
        // writeTypedArray writes a length, -1 for a null array, and createTypedArray turns that
        // back into null, so a null segments array survives the round trip.
        out.writeTypedArray(segments, flags);
    }

    public void readFromParcel(Parcel in) {
        contentType = in.readString();
        contentTypeMajorVersion = in.readInt();
        contentTypeMinorVersion = in.readInt();
        contentName = in.readString();
        contentVersion = in.readInt();
        properties = Utils.bundleToMap(in.readBundle());
        // Segment elements are rebuilt by DynamicDataStreamSegmentDescriptionImpl.CREATOR, so the
        // array always holds that class whatever the interface getter type says.
        segments = in.createTypedArray(DynamicDataStreamSegmentDescriptionImpl.CREATOR);
    }

    public static final Creator<DynamicDataStreamDescriptionImpl> CREATOR =
            new Creator<DynamicDataStreamDescriptionImpl>() {

                public DynamicDataStreamDescriptionImpl createFromParcel(Parcel in) {
                    return new DynamicDataStreamDescriptionImpl(in);
                }

                public DynamicDataStreamDescriptionImpl[] newArray(int size) {
                    return new DynamicDataStreamDescriptionImpl[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
