/*
 * Bundles a card's data object with its product list so the pair can cross process boundaries as
 * one Parcelable. Callers build it with both parts, or replace either part later through the
 * setters, and each getter and setter emits a verbose log under the API tag. Parceling writes the
 * data first and the product list second, and reading must consume them in that same order.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CASmartCard implements Parcelable {
    static final String TAG = "CASmartCard";
    static final String TAG_API = "CASmartCardApi";
    /**
     * Rebuilds a card from a parcel; any exception while reading is logged and turned into a null
     * result, so callers unparceling a card must handle null.
     */
    public static final Creator<CASmartCard> CREATOR = new Creator<CASmartCard>() {
        public CASmartCard createFromParcel(Parcel parcel) {
            try {
                return new CASmartCard(parcel);
            } catch (Exception e) {
                Log.e(CASmartCard.TAG, "Exception creating CASmartCard from parcel", e);
                return null;
            }
        }

        public CASmartCard[] newArray(int i) {
            return new CASmartCard[i];
        }
    };
    private ObteriaCloakedCACardData obteriaCCACardData;
    private CASmartCardProductList productList;

    public CASmartCard(ObteriaCloakedCACardData obteriaCCACardData, CASmartCardProductList productList) {
        this.obteriaCCACardData = obteriaCCACardData;
        this.productList = productList;
    }

    public ObteriaCloakedCACardData getData() {
        Log.v(TAG_API, "getData()");
        return this.obteriaCCACardData;
    }

    public final CASmartCardProductList getProductList() {
        Log.v(TAG_API, "getProductList()");
        return this.productList;
    }

    public void setData(ObteriaCloakedCACardData obteriaCCACardData) {
        Log.v(TAG_API, "setData(data=" + obteriaCCACardData + ")");
        this.obteriaCCACardData = obteriaCCACardData;
    }

    public void setProductList(CASmartCardProductList productList) {
        Log.v(TAG_API, "setProductList(productList=" + productList + ")");
        this.productList = productList;
    }

    private CASmartCard(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also records each object's class, which lets readFromParcel find the
     * matching creator; a null field is written as null and reads back as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.obteriaCCACardData, i);
        parcel.writeParcelable(this.productList, i);
    }

    /**
     * Reads in the order writeToParcel wrote; swapping these two lines would hand each creator the
     * other object's bytes.
     */
    private void readFromParcel(Parcel parcel) {
        this.obteriaCCACardData = (ObteriaCloakedCACardData) parcel.readParcelable(ObteriaCloakedCACardData.class.getClassLoader());
        this.productList = (CASmartCardProductList) parcel.readParcelable(CASmartCardProductList.class.getClassLoader());
    }

    public String toString() {
        return "CASmartCard{obteriaCCACardData=" + this.obteriaCCACardData + ", productList=" + this.productList + "}";
    }
}
