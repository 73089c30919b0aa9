/*
 * Holds a fixed snapshot of twenty integer satellite tuning and signal readings and carries it
 * across process boundaries through Android's Parcel mechanism. Values come in through the
 * all-arguments constructor or through readFromParcel. They go out through the getters that
 * override SatelliteSignalInformation, through writeToParcel and through toString. writeToParcel
 * and readFromParcel must handle the fields in exactly the same order, because a Parcel stores
 * bare ints by position with no names. There are no setters, so after construction the values
 * change only if readFromParcel is called again.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.SatelliteSignalInformation;

public class SatelliteSignalInformationImpl extends SatelliteSignalInformation implements Parcelable {
    private static String TAG = "SatelliteSignalInformationImpl";
    /**
     * Rebuilds instances on the receiving side. Any exception thrown while reading is logged and
     * turned into a null result, so code that calls createFromParcel or Parcel.readParcelable for
     * this type must be ready for null instead of an exception.
     */
    public static final Creator<SatelliteSignalInformationImpl> CREATOR = new Creator<SatelliteSignalInformationImpl>() {
        @Override
        public SatelliteSignalInformationImpl createFromParcel(Parcel in) {
            try {
                return new SatelliteSignalInformationImpl(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating SatLNBParametersImpl from parcel", e);
            }
            return null;
        }

        @Override
        public SatelliteSignalInformationImpl[] newArray(int size) {
            return new SatelliteSignalInformationImpl[size];
        }
    };

    /**
     * Every field holds a raw integer code or reading exactly as given; nothing here checks ranges
     * or converts units, so the meaning of each value is set by whoever builds the object.
     */
    private int _status;
    private int _quality;
    private int _strength;
    private int _frequency;
    private int _polarization;
    private int _symbolRate;
    private int _FECRate;
    private int _modSystem;
    private int _modType;
    private int _rollOff;
    private int _lnbTone;
    private int _bandLOFrequency;
    private int _bandStart;
    private int _bandEnd;
    private int _downLink;
    private int _diseqc;

    /**
     * These two pairs are kept as separate numerator and denominator values instead of a computed
     * ratio, so no division happens in this class and a zero denominator is stored and returned
     * unchanged.
     */
    private int _qualityNumerator;
    private int _qualityDenominator;
    private int _levelNumerator;
    private int _levelDenominator;

    /**
     * Copies each argument into its field with no validation. Parameters follow the same order as
     * the fields and the parcel layout, so a new value has to be added here, to the fields, to
     * readFromParcel and to writeToParcel to keep all four aligned.
     */
    public SatelliteSignalInformationImpl(int status, int quality, int strength, int freq, int polar, int sr, int fec, int ms, int mt, int ro, int tone, int bandloFreq, int bstart, int bend, int downlink, int diseq, int qualityNumerator,
            int qualityDenominator, int levelNumerator, int levelDenominator) {
        this._status = status;
        this._quality = quality;
        this._strength = strength;
        this._frequency = freq;
        this._polarization = polar;
        this._symbolRate = sr;
        this._FECRate = fec;
        this._modSystem = ms;
        this._modType = mt;
        this._rollOff = ro;
        this._lnbTone = tone;
        this._bandLOFrequency = bandloFreq;
        this._bandStart = bstart;
        this._bandEnd = bend;
        this._downLink = downlink;
        this._diseqc = diseq;
        this._qualityNumerator = qualityNumerator;
        this._qualityDenominator = qualityDenominator;
        this._levelNumerator = levelNumerator;
        this._levelDenominator = levelDenominator;
    }

    /**
     * Used by CREATOR; every field is filled by readFromParcel, so this constructor reads twenty
     * ints from the parcel's current position.
     */
    SatelliteSignalInformationImpl(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads twenty ints in the same order writeToParcel writes them. Each readInt moves the parcel
     * position forward by four bytes, so the whole object takes 80 bytes; reading one field out of
     * order shifts every later value into the wrong field.
     */
    void readFromParcel(Parcel in) {
        _status = in.readInt();
        _quality = in.readInt();
        _strength = in.readInt();
        _frequency = in.readInt();
        _polarization = in.readInt();
        _symbolRate = in.readInt();
        _FECRate = in.readInt();
        _modSystem = in.readInt();
        _modType = in.readInt();
        _rollOff = in.readInt();
        _lnbTone = in.readInt();
        _bandLOFrequency = in.readInt();
        _bandStart = in.readInt();
        _bandEnd = in.readInt();
        _downLink = in.readInt();
        _diseqc = in.readInt();
        _qualityNumerator = in.readInt();
        _qualityDenominator = in.readInt();
        _levelNumerator = in.readInt();
        _levelDenominator = in.readInt();
    }

    /**
     * Writes the fields as twenty consecutive ints; flags is not used, since there are no nested
     * Parcelable objects to pass it on to.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_status);
        dest.writeInt(_quality);
        dest.writeInt(_strength);
        dest.writeInt(_frequency);
        dest.writeInt(_polarization);
        dest.writeInt(_symbolRate);
        dest.writeInt(_FECRate);
        dest.writeInt(_modSystem);
        dest.writeInt(_modType);
        dest.writeInt(_rollOff);
        dest.writeInt(_lnbTone);
        dest.writeInt(_bandLOFrequency);
        dest.writeInt(_bandStart);
        dest.writeInt(_bandEnd);
        dest.writeInt(_downLink);
        dest.writeInt(_diseqc);
        dest.writeInt(_qualityNumerator);
        dest.writeInt(_qualityDenominator);
        dest.writeInt(_levelNumerator);
        dest.writeInt(_levelDenominator);
    }

    @Override
    public int getQuality() {
        return _quality;
    }

    @Override
    public int getStrength() {
        return _strength;
    }

    @Override
    public int getStatus() {
        return _status;
    }

    @Override
    public int getFrequency() {
        return _frequency;
    }

    @Override
    public int getPolarization() {
        return _polarization;
    }

    @Override
    public int getSymbolRate() {
        return _symbolRate;
    }

    @Override
    public int getFecRate() {
        return _FECRate;
    }

    @Override
    public int getModulationSystem() {
        return _modSystem;
    }

    @Override
    public int getModulationType() {
        return _modType;
    }

    @Override
    public int getRollOff() {
        return _rollOff;
    }

    @Override
    public int getLNBTone() {
        return _lnbTone;
    }

    @Override
    public int getBandLoFrequency() {
        return _bandLOFrequency;
    }

    @Override
    public int getBandStart() {
        return _bandStart;
    }

    @Override
    public int getBandEnd() {
        return _bandEnd;
    }

    @Override
    public int getDownLink() {
        return _downLink;
    }

    @Override
    public int getDiseqC() {
        return _diseqc;
    }

    /**
     * Returns the stored numerator unchanged; a caller that wants the ratio divides by
     * getQualityDenominator itself and has to handle a zero denominator there.
     */
    @Override
    public int getQualityNumerator() {
        return _qualityNumerator;
    }

    @Override
    public int getQualityDenominator() {
        return _qualityDenominator;
    }

    @Override
    public int getLevelNumerator() {
        return _levelNumerator;
    }

    @Override
    public int getLevelDenominator() {
        return _levelDenominator;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists every field by its field name in declaration order; the text is never parsed back by
     * this class, so its format can change without affecting parceling.
     */
    @Override
    public String toString() {
        return "SatelliteSignalInformationImpl{" +
                "_status=" + _status +
                ", _quality=" + _quality +
                ", _strength=" + _strength +
                ", _frequency=" + _frequency +
                ", _polarization=" + _polarization +
                ", _symbolRate=" + _symbolRate +
                ", _FECRate=" + _FECRate +
                ", _modSystem=" + _modSystem +
                ", _modType=" + _modType +
                ", _rollOff=" + _rollOff +
                ", _lnbTone=" + _lnbTone +
                ", _bandLOFrequency=" + _bandLOFrequency +
                ", _bandStart=" + _bandStart +
                ", _bandEnd=" + _bandEnd +
                ", _downLink=" + _downLink +
                ", _diseqc=" + _diseqc +
                ", _qualityNumerator=" + _qualityNumerator +
                ", _qualityDenominator=" + _qualityDenominator +
                ", _levelNumerator=" + _levelNumerator +
                ", _levelDenominator=" + _levelDenominator +
                '}';
    }
}
