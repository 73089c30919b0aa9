/*
 * Represents one numbered sector holding an array of products, parcelable as the sector number
 * followed by a typed array of products.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class CASmartCardSector implements Parcelable {
    static final String TAG = "CASmartCardSector";
    static final String TAG_API = "CASmartCardSectorApi";
    public static final Creator<CASmartCardSector> CREATOR = new Creator<CASmartCardSector>() {
        public CASmartCardSector createFromParcel(Parcel parcel) {
            try {
                return new CASmartCardSector(parcel);
            } catch (Exception e) {
                Log.e(CASmartCardSector.TAG, "Exception creating CASmartCardSector from parcel", e);
                return null;
            }
        }

        public CASmartCardSector[] newArray(int i) {
            return new CASmartCardSector[i];
        }
    };
    /**
     * The element type supplies the CREATOR that readFromParcel uses to rebuild the array.
     */
    private ObteriaCloakedCAProduct[] caproducts;
    private int sectorNumber;

    public CASmartCardSector(int sectorNumber, ObteriaCloakedCAProduct[] caproducts) {
        this.sectorNumber = sectorNumber;
        this.caproducts = caproducts;
    }

    public final int getId() {
        Log.v(TAG_API, "getId():" + this.sectorNumber);
        return this.sectorNumber;
    }

    /**
     * Returns the stored array viewed as CAProduct[]; because Java arrays are covariant, storing a
     * CAProduct that is not an ObteriaCloakedCAProduct into it throws ArrayStoreException. The log
     * prints null or the length, such as length=3.
     */
    public CAProduct[] getProducts() {
        Log.v(TAG_API, "getProducts():" + (this.caproducts == null ? "null" : "length=" + this.caproducts.length));
        return this.caproducts;
    }

    private CASmartCardSector(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.sectorNumber);
        parcel.writeTypedArray(this.caproducts, i);
    }

    /**
     * Reads the int before the array, matching the order in writeToParcel.
     */
    private void readFromParcel(Parcel parcel) {
        this.sectorNumber = parcel.readInt();
        this.caproducts = parcel.createTypedArray(ObteriaCloakedCAProduct.CREATOR);
    }
}
