/*
 * Defines a typed int-and-name constant for the card data type with one predefined value, and
 * parcels it through the parent class.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

public class CASmartCardDataType extends EnumIntNamedType {
    private static final int OBTERIA_CA_CODE = 1;
    public static final CASmartCardDataType OBTERIA_CA = new CASmartCardDataType("OBTERIA_CA", 1);
    /**
     * Exceptions while reading are not caught here, so they reach the caller instead of producing
     * null.
     */
    public static final Creator<CASmartCardDataType> CREATOR = new Creator<CASmartCardDataType>() {
        public CASmartCardDataType createFromParcel(Parcel parcel) {
            return new CASmartCardDataType(parcel);
        }

        public CASmartCardDataType[] newArray(int i) {
            return new CASmartCardDataType[i];
        }
    };

    private CASmartCardDataType(String name, int value) {
        super(name, value);
    }

    private CASmartCardDataType(Parcel parcel) {
        super(parcel);
    }

    public final int getValue() {
        return this.nValue;
    }

    public final String getName() {
        return this.sName;
    }

    /**
     * Compares only the int value, so an instance rebuilt from a parcel equals OBTERIA_CA when its
     * value is 1, even though it is a different object.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CASmartCardDataType)) {
            return false;
        }
        return ((CASmartCardDataType) obj).getValue() == getValue();
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
