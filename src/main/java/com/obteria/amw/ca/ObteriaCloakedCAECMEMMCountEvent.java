/*
 * Event holding an array of ECM and EMM counts per CA system, passed between processes as a
 * Parcelable. The outer event writes its OperatorInfo array with writeTypedArray and rebuilds it
 * with createTypedArray through OperatorInfo.CREATOR, and each OperatorInfo moves its three ints
 * in a fixed order. A new event starts with a single OperatorInfo whose counts are zero, and the
 * public array field can be replaced or edited directly.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class ObteriaCloakedCAECMEMMCountEvent implements Parcelable {
    /**
     * A decoding failure is logged and yields null instead of an exception.
     */
    public static final Parcelable.Creator<ObteriaCloakedCAECMEMMCountEvent> CREATOR = new Parcelable.Creator<ObteriaCloakedCAECMEMMCountEvent>() {
        @Override
        public ObteriaCloakedCAECMEMMCountEvent createFromParcel(Parcel parcel) {
            try {
                return new ObteriaCloakedCAECMEMMCountEvent(parcel);
            } catch (Exception e) {
                Log.e("ObteriaCloakedCAECMEMMCountEvent", "Exception  ObteriaCloakedCAECMEMMCountEvent  parcel", e);
                return null;
            }
        }

        @Override
        public ObteriaCloakedCAECMEMMCountEvent[] newArray(int i) {
            return new ObteriaCloakedCAECMEMMCountEvent[i];
        }
    };
    static final String TAG = "ObteriaCloakedCAECMEMMCountEvent";
    /**
     * Defaults to one entry with every count at zero; getOperatorInfo returns this same array, so
     * changes made through it show in the event.
     */
    public OperatorInfo[] operatorInfo = {new OperatorInfo()};

    public ObteriaCloakedCAECMEMMCountEvent() {
    }

    private ObteriaCloakedCAECMEMMCountEvent(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public OperatorInfo[] getOperatorInfo() {
        return this.operatorInfo;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedArray records the length and then each element, marking null entries, so
        // createTypedArray can rebuild the same size; a null array is written as a null marker.
        parcel.writeTypedArray(this.operatorInfo, i);
    }

    private void readFromParcel(Parcel parcel) {
        // Replaces the default single entry with whatever the parcel held, which can be null or
        // empty.
        this.operatorInfo = parcel.createTypedArray(OperatorInfo.CREATOR);
    }

    public static class OperatorInfo implements Parcelable {
        public static final Parcelable.Creator<OperatorInfo> CREATOR = new Parcelable.Creator<OperatorInfo>() {
            @Override
            public OperatorInfo createFromParcel(Parcel parcel) {
                try {
                    return new OperatorInfo(parcel);
                } catch (Exception e) {
                    Log.e(OperatorInfo.TAG, "Exception creating OperatorInfo from parcel", e);
                    return null;
                }
            }

            @Override
            public OperatorInfo[] newArray(int i) {
                return new OperatorInfo[i];
            }
        };
        static final String TAG = "OperatorInfo";
        private int caSystemID;
        private int ecmCount;
        private int emmCount;

        public int getCaSystemID() {
            return this.caSystemID;
        }

        public int getEcmCount() {
            return this.ecmCount;
        }

        public int getEmmCount() {
            return this.emmCount;
        }

        public OperatorInfo(int caSystemID, int ecmCount, int emmCount) {
            this.caSystemID = caSystemID;
            this.ecmCount = ecmCount;
            this.emmCount = emmCount;
        }

        /**
         * Leaves all three counts at zero; the outer event uses this constructor for its default
         * entry.
         */
        public OperatorInfo() {
        }

        private OperatorInfo(Parcel parcel) {
            readFromParcel(parcel);
        }

        public int describeContents() {
            return 0;
        }

        public String toString() {
            // caSystemID is printed in hex, so 4096 shows as 0x1000.
            return "OperatorInfo[caSystemID=0x" + Integer.toHexString(this.caSystemID) + ", ecmCount=" + this.ecmCount + ", emmCount=" + this.emmCount + "]";
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            // The three ints go out in this order, and readFromParcel reads them back in the same
            // order.
            parcel.writeInt(this.caSystemID);
            parcel.writeInt(this.ecmCount);
            parcel.writeInt(this.emmCount);
        }

        private void readFromParcel(Parcel parcel) {
            this.caSystemID = parcel.readInt();
            this.ecmCount = parcel.readInt();
            this.emmCount = parcel.readInt();
        }
    }
}
