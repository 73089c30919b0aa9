/*
 * Represents a status as a string plus an int code, and getStatusCodeString names codes 0 to 3.
 * The three constructors fill the two fields in different ways. toString always derives the code's
 * name from the int, so the stored string and the printed name can differ. Parceling writes the
 * string, then the int.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CAStatus implements Parcelable {
    public static final int ALLOWED = 2;
    public static final int CHECKING = 1;
    public static final int CLEAR = 0;
    public static final Creator<CAStatus> CREATOR = new Creator<CAStatus>() {
        public CAStatus createFromParcel(Parcel parcel) {
            try {
                return new CAStatus(parcel);
            } catch (Exception e) {
                Log.e(CAStatus.TAG, "Exception creating CAStatus from parcel", e);
                return null;
            }
        }

        public CAStatus[] newArray(int i) {
            return new CAStatus[i];
        }
    };
    public static final int DISALLOWED = 3;
    static final String TAG = "CAStatus";
    private int statusCode;
    private String status;

    public CAStatus(int statusCode) {
        this.statusCode = statusCode;
        this.status = getStatusCodeString(statusCode);
    }

    /**
     * Leaves statusCode at its default of 0, which is CLEAR; for example, new CAStatus("busy")
     * reports getStatusValue() as 0 and prints statusCode=CLEAR(0).
     */
    public CAStatus(String status) {
        this.status = status;
    }

    /**
     * Stores both values as given, without checking that the string matches the code.
     */
    public CAStatus(String status, int statusCode) {
        this.status = status;
        this.statusCode = statusCode;
    }

    public final String getCASystemStatus() {
        return this.status;
    }

    public final int getStatusValue() {
        return this.statusCode;
    }

    private CAStatus(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.status);
        parcel.writeInt(this.statusCode);
    }

    private void readFromParcel(Parcel parcel) {
        this.status = parcel.readString();
        this.statusCode = parcel.readInt();
    }

    public String toString() {
        return "CAStatus [status=" + this.status + ", statusCode=" + getStatusCodeString(this.statusCode) + "(" + this.statusCode + ")]";
    }

    /**
     * Maps a code to its name; for example, 3 gives DISALLOWED and 7 gives UNKNOWN=7.
     */
    private String getStatusCodeString(int i) {
        if (i == CLEAR) {
            return "CLEAR";
        }
        if (i == CHECKING) {
            return "CHECKING";
        }
        if (i == ALLOWED) {
            return "ALLOWED";
        }
        // Any other value, including negatives, gets "UNKNOWN=" plus the number.
        if (i != DISALLOWED) {
            return "UNKNOWN=" + i;
        }
        return "DISALLOWED";
    }
}
