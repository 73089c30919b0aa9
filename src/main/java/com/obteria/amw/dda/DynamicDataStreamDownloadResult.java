/*
 * Sends a forced download result, SUCCESS or FAILED, across the binder as its constant name and
 * rebuilds it with valueOf on the receiving side.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a forced download. Crosses the binder as its name.
 */
public enum DynamicDataStreamDownloadResult implements Parcelable {
    SUCCESS, FAILED;

    public static final Creator<DynamicDataStreamDownloadResult> CREATOR = new Creator<DynamicDataStreamDownloadResult>() {
        public DynamicDataStreamDownloadResult createFromParcel(Parcel in) {
            // Decoding goes by name, so reordering the constants does not change what is read
            // back; an unknown name makes valueOf throw IllegalArgumentException.
            return valueOf(in.readString());
        }

        public DynamicDataStreamDownloadResult[] newArray(int size) {
            return new DynamicDataStreamDownloadResult[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }
}
