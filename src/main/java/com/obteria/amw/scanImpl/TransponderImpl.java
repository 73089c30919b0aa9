/*
 * Parcelable that pairs a transponder key and type with its parameters object. On unparcelling,
 * the type is read first and chooses the class loader for the nested parameters. Satellite and
 * terrestrial parameters therefore come back as their concrete Impl classes.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.scan.Transponder;
import com.obteria.amw.scan.TransponderParameters;

public class TransponderImpl implements Transponder, Parcelable {

    private final long key;

    private final int type;

    /**
     * Held as the interface type; writeToParcel hands it straight to writeParcelable along with
     * the caller's flags.
     */
    private final TransponderParameters parameters;

    public TransponderImpl(long key, int type, TransponderParameters parameters) {
        this.key = key;
        this.type = type;
        this.parameters = parameters;
    }

    @Override
    public long getKey() {
        return key;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public TransponderParameters getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "TransponderImpl{" +
                "key=" + key +
                ", type=" + type +
                ", parameters=" + parameters +
                '}';
    }

    public static final Creator<TransponderImpl> CREATOR = new Creator<TransponderImpl>() {
        @Override
        public TransponderImpl createFromParcel(Parcel in) {
            return new TransponderImpl(in);
        }

        @Override
        public TransponderImpl[] newArray(int size) {
            return new TransponderImpl[size];
        }
    };

    /**
     * Reads in writeToParcel's order: key, then type, then parameters. Type must come before
     * parameters because it selects the class loader.
     */
    protected TransponderImpl(Parcel in) {
        key = in.readLong();
        type = in.readInt();
        if (type == SATELLITE) {
            parameters = in.readParcelable(SatelliteTransponderParametersImpl.class.getClassLoader());
        } else if (type == TERRESTRIAL) {
            parameters = in.readParcelable(TerrestrialTransponderParametersImpl.class.getClassLoader());
        } else {
            // Any other type still reads the parameters entry written by writeToParcel.
            parameters = in.readParcelable(TransponderImpl.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(key);
        dest.writeInt(type);
        dest.writeParcelable(parameters, flags);
    }
}
