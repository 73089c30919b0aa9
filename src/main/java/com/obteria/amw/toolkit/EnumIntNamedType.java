package com.obteria.amw.toolkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for int-valued enums (types) with int value and string name.
 *
 */
public class EnumIntNamedType implements Parcelable {
    /**
     * Value of the enum.
     */
    protected final int nValue;

    /**
     * Name of the enum.
     */
    protected final String sName;

    /**
     * Creates a new instance with given parameters.
     *
     * @param sName   Name of the enum.
     * @param nValue Value of the enum.
     */
    protected EnumIntNamedType(String sName, int nValue) {
        this.nValue = nValue;
        this.sName = sName;
    }

    /**
     * @return Value of the enum.
     */
    public int getValue() {
        return nValue;
    }

    /**
     * @return Name of the enum.
     */
    public String getName() {
        return sName;
    }

    /**
     * Reads in the order writeToParcel writes: the int value, then the name. Change both together.
     */
    protected EnumIntNamedType(Parcel in) {
        nValue = in.readInt();
        sName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nValue);
        dest.writeString(sName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel here always builds a base EnumIntNamedType, whatever subclass was written.
     */
    public static final Creator<EnumIntNamedType> CREATOR = new Creator<EnumIntNamedType>() {
        @Override
        public EnumIntNamedType createFromParcel(Parcel in) {
            return new EnumIntNamedType(in);
        }

        @Override
        public EnumIntNamedType[] newArray(int size) {
            return new EnumIntNamedType[size];
        }
    };

    /**
     * Equality compares only the value, so ("A", 1) equals ("B", 1). Any other type falls back to
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EnumIntNamedType) {
            EnumIntNamedType other = (EnumIntNamedType) obj;
            return this.nValue == other.getValue();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return nValue;
    }

    @Override
    public String toString() {
        return sName;
    }
}
