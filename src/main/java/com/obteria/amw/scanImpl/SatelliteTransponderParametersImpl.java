/*
 * Mutable description of one satellite transponder's tuning settings plus its LNB parameters, read
 * and written through getters and setters and flattened into a Parcel. The seven int settings are
 * written first and the nested LNB object last, and readFromParcel reads them back in that same
 * order. The LNB object is stored as SatLNBParametersImpl, so every path that sets it casts the
 * incoming SatLNBParameters to that class.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteTransponderParameters;

public class SatelliteTransponderParametersImpl extends SatelliteTransponderParameters {

    private static final String TAG = "SatTransponderParamImpl";

    /**
     * Any exception during reading, including a ClassCastException from the nested LNB object, is
     * logged and yields null rather than propagating to the caller.
     */
    public static final Parcelable.Creator<SatelliteTransponderParametersImpl> CREATOR = new Parcelable.Creator<SatelliteTransponderParametersImpl>() {
        @Override
        public SatelliteTransponderParametersImpl createFromParcel(Parcel in) {
            try {
                return new SatelliteTransponderParametersImpl(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating SatelliteTransponderParametersImpl from parcel", e);
            }
            return null;
        }

        @Override
        public SatelliteTransponderParametersImpl[] newArray(int size) {
            return new SatelliteTransponderParametersImpl[size];
        }
    };

    /**
     * Stored and returned as given by getFrequency and setFrequency, with no unit conversion
     * despite the field name.
     */
    private int frequencyMHz;
    private int symbolRate;
    private int polarization;
    private int fecRate;
    private int modulationSystem;
    private int modulationType;
    private int rollOff;
    /**
     * May be null: the constructor and setter accept null, and writeParcelable together with
     * readParcelable carries a null value through a parcel round trip as null.
     */
    private SatLNBParametersImpl lnbParameters;

    /**
     * Passing a SatLNBParameters that is not a SatLNBParametersImpl throws ClassCastException
     * here. The reference is kept, not copied, so later changes to that LNB object show through
     * this one.
     */
    public SatelliteTransponderParametersImpl(int freqMHz, int symbolRate, int polar, int fecRate, int modulationSystem, int modulationType, int rollOff,
            SatLNBParameters lnbParameters) {
        this.frequencyMHz = freqMHz;
        this.symbolRate = symbolRate;
        this.polarization = polar;
        this.fecRate = fecRate;
        this.modulationSystem = modulationSystem;
        this.modulationType = modulationType;
        this.rollOff = rollOff;
        this.lnbParameters = (SatLNBParametersImpl) lnbParameters;
    }

    SatelliteTransponderParametersImpl(Parcel in) {
        readFromParcel(in);
    }

    void readFromParcel(Parcel in) {
        frequencyMHz = in.readInt();
        symbolRate = in.readInt();
        polarization = in.readInt();
        fecRate = in.readInt();
        modulationSystem = in.readInt();
        modulationType = in.readInt();
        rollOff = in.readInt();
        // The class loader of SatLNBParametersImpl lets readParcelable find that class's CREATOR;
        // the cast fails if the parcel holds a different Parcelable type at this position.
        lnbParameters = (SatLNBParametersImpl) in.readParcelable(SatLNBParametersImpl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(frequencyMHz);
        dest.writeInt(symbolRate);
        dest.writeInt(polarization);
        dest.writeInt(fecRate);
        dest.writeInt(modulationSystem);
        dest.writeInt(modulationType);
        dest.writeInt(rollOff);
        // writeParcelable records the nested object's class name and then calls its own
        // writeToParcel with the same flags, so the LNB object's layout is defined in its own
        // class.
        dest.writeParcelable(lnbParameters, flags);
    }

    @Override
    public int getFrequency() {
        return frequencyMHz;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequencyMHz = frequency;
    }

    @Override
    public int getSymbolRate() {
        return symbolRate;
    }

    @Override
    public void setSymbolRate(int symbolRate) {
        this.symbolRate = symbolRate;
    }

    @Override
    public int getPolarization() {
        return polarization;
    }

    @Override
    public void setPolarization(int polarization) {
        this.polarization = polarization;
    }

    @Override
    public int getFecRate() {
        return fecRate;
    }

    @Override
    public void setFecRate(int fecRate) {
        this.fecRate = fecRate;
    }

    @Override
    public int getModulationSystem() {
        return modulationSystem;
    }

    @Override
    public void setModulationSystem(int modulationSystem) {
        this.modulationSystem = modulationSystem;
    }

    @Override
    public int getModulationType() {
        return modulationType;
    }

    @Override
    public void setModulationType(int modulationType) {
        this.modulationType = modulationType;
    }

    @Override
    public int getRollOff() {
        return rollOff;
    }

    @Override
    public void setRollOff(int rollOff) {
        this.rollOff = rollOff;
    }

    @Override
    public SatLNBParametersImpl getLNBParameters() {
        return lnbParameters;
    }

    /**
     * Follows the same cast rule as the constructor: only a SatLNBParametersImpl or null is
     * accepted.
     */
    @Override
    public void setLNBParameters(SatLNBParameters lnbParameters) {
        this.lnbParameters = (SatLNBParametersImpl) lnbParameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
