/*
 * Holds an array of card sectors and parcels it as a typed array, rebuilding each sector through
 * CASmartCardSector.CREATOR on reading.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class CASmartCardProductList implements Parcelable {
    static final String TAG = "CASmartCardProductList";
    static final String TAG_API = "CASmartCardProductListApi";
    public static final Creator<CASmartCardProductList> CREATOR = new Creator<CASmartCardProductList>() {
        public CASmartCardProductList createFromParcel(Parcel parcel) {
            try {
                return new CASmartCardProductList(parcel);
            } catch (Exception e) {
                Log.e(CASmartCardProductList.TAG, "Exception creating CASmartCardProductList from parcel", e);
                return null;
            }
        }

        public CASmartCardProductList[] newArray(int i) {
            return new CASmartCardProductList[i];
        }
    };
    private CASmartCardSector[] sectors;

    public CASmartCardProductList(CASmartCardSector[] sectors) {
        this.sectors = sectors;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its elements is seen by
     * this list.
     */
    public CASmartCardSector[] getSectors() {
        Log.v(TAG_API, "getSectors()");
        return this.sectors;
    }

    private CASmartCardProductList(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedArray records the length and then each element with a presence marker, so a null
     * array reads back as null and null elements read back as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedArray(this.sectors, i);
    }

    private void readFromParcel(Parcel parcel) {
        this.sectors = parcel.createTypedArray(CASmartCardSector.CREATOR);
    }
}
