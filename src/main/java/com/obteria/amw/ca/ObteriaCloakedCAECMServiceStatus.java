/*
 * Status of a CA service, holding a status for each elementary stream plus optional SPE product
 * information, passed between processes as a Parcelable. The stream statuses travel as a typed
 * array rebuilt through CAElementaryStreamStatus.CREATOR, followed by the SPE flag as a byte and
 * then two ints. readFromParcel must read them back in that same order.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class ObteriaCloakedCAECMServiceStatus implements Parcelable {
    /**
     * A decoding failure is logged and yields null instead of an exception.
     */
    public static final Parcelable.Creator<ObteriaCloakedCAECMServiceStatus> CREATOR = new Parcelable.Creator<ObteriaCloakedCAECMServiceStatus>() {
        public ObteriaCloakedCAECMServiceStatus createFromParcel(Parcel parcel) {
            try {
                return new ObteriaCloakedCAECMServiceStatus(parcel);
            } catch (Exception e) {
                Log.e("ObteriaCloakedCAECMServiceStatus-API", "Exception while creating ObteriaCloakedCAECMServiceStatus from parcel", e);
                return null;
            }
        }

        public ObteriaCloakedCAECMServiceStatus[] newArray(int i) {
            return new ObteriaCloakedCAECMServiceStatus[i];
        }
    };
    private static final String TAG = "ObteriaCloakedCAECMServiceStatus-API";
    private CAElementaryStreamStatus[] esStatus;
    private boolean isSpeInfo;
    private int speProductId;
    private int speRemainingTime;

    public int describeContents() {
        return 0;
    }

    private ObteriaCloakedCAECMServiceStatus(Parcel parcel) {
        // Starts from an empty array; readFromParcel then replaces it, with null if a null array
        // was written.
        this.esStatus = new CAElementaryStreamStatus[0];
        readFromParcel(parcel);
    }

    public ObteriaCloakedCAECMServiceStatus(CAElementaryStreamStatus[] esStatus, boolean isSpeInfo, int speProductId, int speRemainingTime) {
        this.esStatus = esStatus;
        this.isSpeInfo = isSpeInfo;
        this.speProductId = speProductId;
        this.speRemainingTime = speRemainingTime;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedArray(this.esStatus, i);
        // The flag travels as one byte, 1 for true and 0 for false; only the value 1 reads back as
        // true.
        parcel.writeByte(this.isSpeInfo ? (byte) 1 : 0);
        parcel.writeInt(this.speProductId);
        parcel.writeInt(this.speRemainingTime);
    }

    public void readFromParcel(Parcel parcel) {
        // Because readFromParcel is public, calling it on an existing object overwrites all four
        // fields from the parcel's current position.
        this.esStatus = parcel.createTypedArray(CAElementaryStreamStatus.CREATOR);
        this.isSpeInfo = parcel.readByte() == 1;
        this.speProductId = parcel.readInt();
        this.speRemainingTime = parcel.readInt();
    }

    public CAElementaryStreamStatus[] getElementaryStreamStatuses() {
        return this.esStatus;
    }

    public boolean isSpeInfo() {
        return this.isSpeInfo;
    }

    public int getSpeProductId() {
        return this.speProductId;
    }

    public int getSpeRemainingTime() {
        return this.speRemainingTime;
    }

    public String toString() {
        // Arrays.toString prints each stream status in turn and prints null for a null array.
        return "ObteriaCloakedCAECMServiceStatus{esStatus=" + Arrays.toString(this.esStatus) + ", isSpeInfo=" + this.isSpeInfo + ", speProductId=" + this.speProductId + ", speRemainingTime=" + this.speRemainingTime + '}';
    }
}
