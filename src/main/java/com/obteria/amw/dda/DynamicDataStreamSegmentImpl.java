/*
 * One segment of stream data: a name, an integer version and a SharedMemory region, parcelled in
 * that order. DynamicDataStreamSegmentedContentsImpl carries arrays of these through
 * writeTypedArray and createTypedArray, which call this class's writeToParcel and CREATOR for each
 * element.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

public class DynamicDataStreamSegmentImpl implements IDynamicDataStreamSegment, Parcelable {
    private String name;
    private int version;
    private SharedMemory shmem;

    public DynamicDataStreamSegmentImpl(String name, int version, SharedMemory shmem) {
        this.name = name;
        this.version = version;
        this.shmem = shmem;
    }

    public DynamicDataStreamSegmentImpl(Parcel in) {
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public SharedMemory getSharedMemory() {
        return shmem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(version);
        // The region is written inline with no null marker, so shmem must be set before
        // parcelling.
        shmem.writeToParcel(out, flags);
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        version = in.readInt();
        // Comes after the string and int, matching the write order, so the shared memory is
        // rebuilt from the right Parcel position.
        shmem = SharedMemory.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<DynamicDataStreamSegmentImpl> CREATOR =
        new Parcelable.Creator<DynamicDataStreamSegmentImpl>() {

            @Override
            public DynamicDataStreamSegmentImpl createFromParcel(Parcel in) {
                return new DynamicDataStreamSegmentImpl(in);
            }

            @Override
            public DynamicDataStreamSegmentImpl[] newArray(int size) {
                return new DynamicDataStreamSegmentImpl[size];
            }

        };
}
