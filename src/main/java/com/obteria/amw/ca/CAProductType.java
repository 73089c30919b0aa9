package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

/**
 * The product type of a specific CA
 */
public class CAProductType extends EnumIntNamedType {
    /**
     * Numeric value of the only predefined product type; equals() compares types by this number
     * alone.
     */
    public final static int OBTERIA_CLOAKED_CA = 1;

    /**
     * The cloaked CA product type
     */
    public final static CAProductType OBTERIA_CA = new CAProductType("OBTERIA_CA", OBTERIA_CLOAKED_CA);

    public
    @Override
    final int getValue() {
        return nValue;
    }

    public
    @Override
    final String getName() {
        return sName;
    }

    public final static Parcelable.Creator<CAProductType> CREATOR = new Parcelable.Creator<CAProductType>() {
        public CAProductType createFromParcel(final Parcel in) {
            // Each read creates a new object rather than returning the predefined constant, so
            // compare with equals(), not ==.
            return new CAProductType(in);
        }

        public CAProductType[] newArray(final int size) {
            return new CAProductType[size];
        }
    };

    /**
     * Private, so instances come only from the constants in this class or from a parcel.
     */
    private CAProductType(final String name, final int value) {
        super(name, value);
    }

    /**
     * Create a product type from a parcel.
     *
     * @param in The parcel.
     */
    private CAProductType(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(Object o) {
        // Only the int value is compared; the name plays no part.
        return (o instanceof CAProductType) && (((CAProductType) o).getValue() == getValue());
    }

    /**
     * Write the value to a parcel.
     *
     * @param dest  The parcel.
     * @param flags Ignored.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

}
