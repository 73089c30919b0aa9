/*
 * Defines named event kinds as parcelable objects, with three predefined constants and equality by
 * name. Parceling writes only the name string, so an instance read from a parcel is a new object
 * that matches a constant only through equals.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CASmartCardEventType implements Parcelable {
    static final String TAG = "CASmartCardEventType";
    /**
     * Read errors are logged and produce null instead of an instance.
     */
    public static final Creator<CASmartCardEventType> CREATOR = new Creator<CASmartCardEventType>() {
        public CASmartCardEventType createFromParcel(Parcel parcel) {
            try {
                return new CASmartCardEventType(parcel);
            } catch (Exception e) {
                Log.e(CASmartCardEventType.TAG, "Exception creating CASmartCardEventType from parcel", e);
                return null;
            }
        }

        public CASmartCardEventType[] newArray(int i) {
            return new CASmartCardEventType[i];
        }
    };
    public static final CASmartCardEventType SMARTCARD_DATA_EVENT = new CASmartCardEventType("SMARTCARD_DATA_EVENT");
    public static final CASmartCardEventType SMARTCARD_PRODUCT_LIST_EVENT = new CASmartCardEventType("SMARTCARD_PRODUCT_LIST_EVENT");
    /**
     * Equality compares names exactly, so this name with spaces must be written and read unchanged
     * for an unparceled slot event to equal this constant.
     */
    public static final CASmartCardEventType SMARTCARD_SLOT_EVENT = new CASmartCardEventType("SMARTCARD SLOT EVENT");
    private String sName;

    public String getName() {
        return this.sName;
    }

    private CASmartCardEventType(String sName) {
        this.sName = sName;
    }

    private CASmartCardEventType(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return this.sName;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.sName);
    }

    private void readFromParcel(Parcel parcel) {
        this.sName = parcel.readString();
    }

    /**
     * Compare event types with equals, not ==, because unparceled types are fresh instances; for
     * example, a parcel holding SMARTCARD_DATA_EVENT yields an object equal to that constant but
     * not identical to it.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CASmartCardEventType)) {
            return false;
        }
        return ((CASmartCardEventType) obj).getName().equals(getName());
    }
}
