/*
 * Describes one named segment by its name, integer version and property map, and round-trips it
 * through a Parcel. The Map is converted to a Bundle with Utils.mapToBundle before writeBundle and
 * back with Utils.bundleToMap after readBundle. Both methods use the order name, version, bundle.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.util.Utils;

import java.util.Map;

public class DynamicDataStreamSegmentDescriptionImpl implements IDynamicDataStreamSegmentDescription, Parcelable {
    private String name;
    private int version;
    /**
     * A raw Map whose contents, after unparcelling, are whatever Utils.bundleToMap rebuilds from
     * the Bundle.
     */
    private Map properties;

    public DynamicDataStreamSegmentDescriptionImpl(String name, int version, Map properties) {
        this.name = name;
        this.version = version;
        this.properties = properties;
    }

    public DynamicDataStreamSegmentDescriptionImpl(Parcel in) {
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public Map getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(version);
        // Both directions depend on Utils converting between Map and Bundle, so properties hold
        // only values a Bundle can carry.
        out.writeBundle(Utils.mapToBundle(properties));
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        version = in.readInt();
        // Reads in the order name, version, bundle, the same order writeToParcel wrote them.
        properties = Utils.bundleToMap(in.readBundle());
    }

    public static final Parcelable.Creator<DynamicDataStreamSegmentDescriptionImpl> CREATOR =
        new Parcelable.Creator<DynamicDataStreamSegmentDescriptionImpl>() {

            @Override
            public DynamicDataStreamSegmentDescriptionImpl createFromParcel(Parcel in) {
                return new DynamicDataStreamSegmentDescriptionImpl(in);
            }

            @Override
            public DynamicDataStreamSegmentDescriptionImpl[] newArray(int size) {
                return new DynamicDataStreamSegmentDescriptionImpl[size];
            }

        };
}
