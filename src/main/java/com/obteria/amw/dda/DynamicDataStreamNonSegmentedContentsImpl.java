/*
 * Stream contents held as a single SharedMemory region rather than as segments; the parent is
 * always constructed with false for its flag. writeToParcel writes the parent's fields first and
 * then the shared memory. Reading is split between readFromParcel and finishReadFromParcel so that
 * a caller who has already consumed the parent's data can use the (version, Parcel) constructor to
 * read only the remainder.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

public class DynamicDataStreamNonSegmentedContentsImpl extends DynamicDataStreamContentsImpl
    implements IDynamicDataStreamNonSegmentedContents, Parcelable {
    private SharedMemory shmem;

    public DynamicDataStreamNonSegmentedContentsImpl(int version, SharedMemory shmem) {
        super(version, false);
        this.shmem = shmem;
    }

    public DynamicDataStreamNonSegmentedContentsImpl(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Skips the parent's parcel data, so the Parcel must already be positioned past it, with the
     * version supplied separately.
     */
    public DynamicDataStreamNonSegmentedContentsImpl(int version, Parcel in) {
        super(version, false);
        finishReadFromParcel(in);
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
        super.writeToParcel(out, flags);
        // Written inline with no null marker, so shmem must be non-null here.
        shmem.writeToParcel(out, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        finishReadFromParcel(in);
    }

    public void finishReadFromParcel(Parcel in) {
        // Must be the last read, matching the write that follows super.writeToParcel.
        shmem = SharedMemory.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<DynamicDataStreamNonSegmentedContentsImpl> CREATOR =
        new Parcelable.Creator<DynamicDataStreamNonSegmentedContentsImpl>() {

            @Override
            public DynamicDataStreamNonSegmentedContentsImpl createFromParcel(Parcel in) {
                return new DynamicDataStreamNonSegmentedContentsImpl(in);
            }

            @Override
            public DynamicDataStreamNonSegmentedContentsImpl[] newArray(int size) {
                return new DynamicDataStreamNonSegmentedContentsImpl[size];
            }

        };
}
