/*
 * Carries the version and segmented flag shared by all stream contents, and parcels them as an int
 * followed by a byte. DynamicDataStreamCacheEventImpl reads this header first to choose between
 * the segmented and non-segmented subclass.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamContentsImpl implements IDynamicDataStreamContents, Parcelable {
    private int version;
    private boolean areSegmented;

    /**
     * Leaves version at 0 and areSegmented false.
     */
    public DynamicDataStreamContentsImpl() { }
    public DynamicDataStreamContentsImpl(int version, boolean areSegmented) {
        this.version = version;
        this.areSegmented = areSegmented;
    }
    public DynamicDataStreamContentsImpl(Parcel parcel) { readFromParcel(parcel); }

    @Override
    public int getVersion() { return version; }

    @Override
    public boolean areSegmented() { return areSegmented; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(version);
        // The flag travels as a single byte, 1 for true and 0 for false.
        out.writeByte((byte)(areSegmented ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        version = in.readInt();
        // Only the byte value 1 reads back as true; any other value, such as 2, gives false.
        areSegmented = (in.readByte() == 1);
    }

    public static final Creator<DynamicDataStreamContentsImpl> CREATOR =
            new Creator<DynamicDataStreamContentsImpl>() {

                public DynamicDataStreamContentsImpl createFromParcel(Parcel in) {
                    return new DynamicDataStreamContentsImpl(in);
                }

                public DynamicDataStreamContentsImpl[] newArray(int size) {
                    return new DynamicDataStreamContentsImpl[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
