/*
 * Stream contents split into named segments; the parent is always constructed with true for its
 * flag. writeToParcel writes the parent's fields and then the segment array. Reading is split
 * between readFromParcel and finishReadFromParcel so that a caller who has already consumed the
 * parent's data can use the (version, Parcel) constructor to read only the array.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamSegmentedContentsImpl extends DynamicDataStreamContentsImpl
    implements IDynamicDataStreamSegmentedContents, Parcelable {
    private DynamicDataStreamSegmentImpl[] segments;

    public DynamicDataStreamSegmentedContentsImpl(int version, DynamicDataStreamSegmentImpl[] segments) {
        super(version, true);
        this.segments = segments;
    }

    public DynamicDataStreamSegmentedContentsImpl(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Skips the parent's parcel data, so the Parcel must already be positioned past it, with the
     * version passed in.
     */
    public DynamicDataStreamSegmentedContentsImpl(int version, Parcel in) {
        super(version, true);
        finishReadFromParcel(in);
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public IDynamicDataStreamSegment[] getSegments() {
        return segments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The typed array carries its length (-1 for null) and a marker per element, so a null
        // array or null segments round-trip.
        out.writeTypedArray(segments, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        finishReadFromParcel(in);
    }

    public void finishReadFromParcel(Parcel in) {
        // Must follow the parent's read, mirroring writeToParcel, where the array comes after
        // super.writeToParcel.
        segments = in.createTypedArray(DynamicDataStreamSegmentImpl.CREATOR);
    }

    public static final Parcelable.Creator<DynamicDataStreamSegmentedContentsImpl> CREATOR =
        new Parcelable.Creator<DynamicDataStreamSegmentedContentsImpl>() {

            @Override
            public DynamicDataStreamSegmentedContentsImpl createFromParcel(Parcel in) {
                return new DynamicDataStreamSegmentedContentsImpl(in);
            }

            @Override
            public DynamicDataStreamSegmentedContentsImpl[] newArray(int size) {
                return new DynamicDataStreamSegmentedContentsImpl[size];
            }

        };
}
