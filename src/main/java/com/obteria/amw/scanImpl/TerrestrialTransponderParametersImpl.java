/*
 * Holds twelve integer tuning parameters of a terrestrial transponder and makes them Parcelable so
 * they can cross the binder interface. writeToParcel and readFromParcel use the same field order,
 * which acts as the wire contract. Both must change together, or every field after the change is
 * read into the wrong member. CREATOR returns null instead of throwing when reading fails.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.TerrestrialTransponderParameters;

public class TerrestrialTransponderParametersImpl implements TerrestrialTransponderParameters {

    private static final String TAG = "TerrestrialTransponderParametersImpl";
    /**
     * Values are stored exactly as given. No range check or unit conversion happens anywhere in
     * this class, so meaning and units come from the code that builds or reads the instance.
     */
    private int mFrequency;
    private int mTransmissionMode;
    private int mBandwidth;
    private int mModulationSystem;
    private int mConstellation;
    private int mHierarchy;
    private int mHpCodeRate;
    private int mLpCodeRate;
    private int mGuardInterval;
    private int mHpLp;
    private int plpIndex;
    private int t2SystemId;

    public TerrestrialTransponderParametersImpl(int mFrequency, int mTransmissionMode, int mBandwidth,
        int mModulationSystem, int mConstellation, int mHierarchy, int mHpCodeRate,
        int mLpCodeRate, int mGuardInterval, int mHpLp, int plpIndex, int t2SystemId) {
        this.mFrequency = mFrequency;
        this.mTransmissionMode = mTransmissionMode;
        this.mBandwidth = mBandwidth;
        this.mModulationSystem = mModulationSystem;
        this.mConstellation = mConstellation;
        this.mHierarchy = mHierarchy;
        this.mHpCodeRate = mHpCodeRate;
        this.mLpCodeRate = mLpCodeRate;
        this.mGuardInterval = mGuardInterval;
        this.mHpLp = mHpLp;
        this.plpIndex = plpIndex;
        this.t2SystemId = t2SystemId;
    }

    /**
     * Package-private, so CREATOR and code in this package rebuild instances from a parcel;
     * readFromParcel fills the fields.
     */
    TerrestrialTransponderParametersImpl(Parcel source) {
        this.readFromParcel(source);
    }

    public static final Parcelable.Creator<TerrestrialTransponderParametersImpl> CREATOR = new Parcelable.Creator<TerrestrialTransponderParametersImpl>() {
        @Override
        public TerrestrialTransponderParametersImpl createFromParcel(Parcel incoming) {
            // Any exception during reading is logged and turned into a null result, so code that
            // unparcels this type must accept null.
            try {
                return new TerrestrialTransponderParametersImpl(incoming);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating TerrestrialTransponderParametersImpl from parcel", e);
                return null;
            }
        }

        @Override
        public TerrestrialTransponderParametersImpl[] newArray(int size) {
            return new TerrestrialTransponderParametersImpl[size];
        }
    };


    /**
     * Public and mutating. Calling it on an existing instance overwrites all twelve fields,
     * consuming twelve ints from the parcel's current position in writeToParcel's order.
     */
    public void readFromParcel(Parcel source) {
        mFrequency = source.readInt();
        mTransmissionMode = source.readInt();
        mBandwidth = source.readInt();
        mModulationSystem = source.readInt();
        mConstellation = source.readInt();
        mHierarchy = source.readInt();
        mHpCodeRate = source.readInt();
        mLpCodeRate = source.readInt();
        mGuardInterval = source.readInt();
        mHpLp = source.readInt();
        plpIndex = source.readInt();
        t2SystemId = source.readInt();
    }

    @Override
    public int getFrequency() {
        return mFrequency;
    }

    @Override
    public int getTransmissionMode() {
        return mTransmissionMode;
    }

    @Override
    public int getBandwidth() {
        return mBandwidth;
    }

    @Override
    public int getModulationSystem() {
        return mModulationSystem;
    }

    @Override
    public int getConstellation() {
        return mConstellation;
    }

    @Override
    public int getHierarchy() {
        return mHierarchy;
    }

    @Override
    public int getHPCodeRate() {
        return mHpCodeRate;
    }

    @Override
    public int getLPCodeRate() {
        return mLpCodeRate;
    }

    @Override
    public int getGuardInterval() {
        return mGuardInterval;
    }

    @Override
    public int getHPLP() {
        return mHpLp;
    }

    /**
     * Not declared as an override, so this getter is reachable only through the concrete type.
     */
    public int getPlpIndex() {
        return plpIndex;
    }

    public int getT2SystemId() {
        return t2SystemId;
    }

    /**
     * Returns 0 because only ints are written and no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel exactly. For example, swapping bandwidth and
        // transmission mode here would make the receiver report each value as the other, with no
        // error raised.
        dest.writeInt(mFrequency);
        dest.writeInt(mTransmissionMode);
        dest.writeInt(mBandwidth);
        dest.writeInt(mModulationSystem);
        dest.writeInt(mConstellation);
        dest.writeInt(mHierarchy);
        dest.writeInt(mHpCodeRate);
        dest.writeInt(mLpCodeRate);
        dest.writeInt(mGuardInterval);
        dest.writeInt(mHpLp);
        dest.writeInt(plpIndex);
        dest.writeInt(t2SystemId);
    }

    @Override
    public String toString() {
        return "TerrestrialTransponderParametersImpl{" +
                "mFrequency=" + mFrequency +
                ", mTransmissionMode=" + mTransmissionMode +
                ", mBandwidth=" + mBandwidth +
                ", mModulationSystem=" + mModulationSystem +
                ", mConstellation=" + mConstellation +
                ", mHierarchy=" + mHierarchy +
                ", mHpCodeRate=" + mHpCodeRate +
                ", mLpCodeRate=" + mLpCodeRate +
                ", mGuardInterval=" + mGuardInterval +
                ", mHpLp=" + mHpLp +
                ", plpIndex=" + plpIndex +
                ", t2SystemId=" + t2SystemId +
                '}';
    }
}
