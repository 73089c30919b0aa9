/*
 * Sends one cache state across the binder as its constant name and rebuilds it with valueOf, so
 * both sides must define the same names.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a subscribed stream's cache. Crosses the binder as its name.
 */
public enum DynamicDataStreamCacheState implements Parcelable {
    EMPTY, PARTIAL, COMPLETE;

    public static final Creator<DynamicDataStreamCacheState> CREATOR = new Creator<DynamicDataStreamCacheState>() {
        public DynamicDataStreamCacheState createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException when the name read matches no constant on
            // this side.
            return valueOf(in.readString());
        }

        public DynamicDataStreamCacheState[] newArray(int size) {
            return new DynamicDataStreamCacheState[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }
}
