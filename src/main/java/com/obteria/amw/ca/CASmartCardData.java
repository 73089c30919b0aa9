/*
 * Holds a card's data type and nationality and lets them travel in a parcel. The protected
 * constructors, protected fields and protected readFromParcel let subclasses extend it. Parceling
 * writes the nationality string first and the type second, and readFromParcel reads them back in
 * that order.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CASmartCardData implements Parcelable {
    static final String TAG = "CASmartCardData";
    static final String TAG_API = "CASmartCardDataApi";
    public static final Creator<CASmartCardData> CREATOR = new Creator<CASmartCardData>() {
        public CASmartCardData createFromParcel(Parcel parcel) {
            try {
                return new CASmartCardData(parcel);
            } catch (Exception e) {
                Log.e(CASmartCardData.TAG, "Exception creating CASmartCardData from parcel", e);
                return null;
            }
        }

        public CASmartCardData[] newArray(int i) {
            return new CASmartCardData[i];
        }
    };
    protected String nationality;
    protected CASmartCardDataType type;

    public CASmartCardData(CASmartCardDataType type, String nationality) {
        this.type = type;
        this.nationality = nationality;
    }

    public CASmartCardDataType getType() {
        Log.v(TAG_API, "getType()");
        return this.type;
    }

    public String getNationality() {
        Log.v(TAG_API, "getNationality()");
        return this.nationality;
    }

    /**
     * Leaves both fields null; because it is protected, only subclasses and this package can call
     * it.
     */
    protected CASmartCardData() {
    }

    protected CASmartCardData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.nationality);
        parcel.writeParcelable(this.type, i);
    }

    /**
     * Any fields a subclass adds must be written and read in the same position relative to these
     * two, or the nationality and type bytes will be misread.
     */
    protected void readFromParcel(Parcel parcel) {
        this.nationality = parcel.readString();
        this.type = (CASmartCardDataType) parcel.readParcelable(CASmartCardDataType.class.getClassLoader());
    }
}
