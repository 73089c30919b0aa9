/*
 * Sends the availability of the stream list across the binder as its constant name and reads it
 * back with valueOf, which throws IllegalArgumentException for a name it does not know.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether the stream list is available. Crosses the binder as its name.
 */
public enum DynamicDataStreamListState implements Parcelable {
    AVAILABLE, NOT_AVAILABLE;

    public static final Creator<DynamicDataStreamListState> CREATOR = new Creator<DynamicDataStreamListState>() {
        public DynamicDataStreamListState createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        public DynamicDataStreamListState[] newArray(int size) {
            return new DynamicDataStreamListState[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Writes the name rather than the ordinal, so reordering the constants leaves what is
        // decoded unchanged.
        out.writeString(name());
    }
}
