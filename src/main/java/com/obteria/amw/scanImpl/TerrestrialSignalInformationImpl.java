/*
 * Holds one snapshot of terrestrial signal values as seventeen ints and carries it across process
 * boundaries as a Parcelable. Values come in through the field-by-field constructor or through the
 * Parcel constructor, which calls readFromParcel. Values leave through writeToParcel and the
 * getters. Nothing is computed or checked: each getter returns the stored int unchanged.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.TerrestrialSignalInformation;

public class TerrestrialSignalInformationImpl extends TerrestrialSignalInformation implements Parcelable {
    /**
     * Used only as the log tag when CREATOR fails to rebuild an instance.
     */
    private static String TAG = "TerrestrialSignalInformationImpl";

    private int status;
    private int quality;
    private int strength;
    private int modSystem;
    private int frequency;
    private int guardInterval;
    private int transmissionMode;
    private int bandWidth;

    private int constellation;
    private int hierarchyInformation;
    private int HPLP;
    private int highPriorityCodeRate;
    private int lowPriorityCodeRate;

    /**
     * Each numerator and its denominator are stored and returned as separate ints and never
     * divided here. A zero denominator is therefore passed on untouched, and any ratio must be
     * formed by the reader.
     */
    private int qualityNumerator;
    private int qualityDenominator;
    private int levelNumerator;
    private int levelDenominator;

    /**
     * Every field is filled from the parcel by readFromParcel. The parcel must hold the ints in
     * the order writeToParcel wrote them.
     */
    public TerrestrialSignalInformationImpl(Parcel source) {
        readFromParcel(source);

    }

    public static final Creator<TerrestrialSignalInformationImpl> CREATOR = new Creator<TerrestrialSignalInformationImpl>() {
        @Override
        public TerrestrialSignalInformationImpl createFromParcel(Parcel source) {
            // If reading the parcel throws, the exception is logged and null is returned instead
            // of being thrown, so callers of createFromParcel must handle a null result.
            try {
                return new TerrestrialSignalInformationImpl(source);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating SatLNBParametersImpl from parcel", e);
                return null;
            }
        }

        @Override
        public TerrestrialSignalInformationImpl[] newArray(int size) {
            return new TerrestrialSignalInformationImpl[size];
        }
    };

    /**
     * The arguments are stored in the order given, which differs from the parcel order: here
     * modSystem comes fourth, but in the parcel it comes eighth.
     */
    public TerrestrialSignalInformationImpl(int status, int quality, int strength, int modSystem, int frequency, int guardInterval, int transmissionMode, int bandWidth, int constellation, int hierarchyInformation, int HPLP, int highPriorityCodeRate, int lowPriorityCodeRate, int qualityNumerator, int qualityDenominator, int levelNumerator, int levelDenominator) {

        this.status = status;
        this.quality = quality;
        this.strength = strength;
        this.modSystem = modSystem;
        this.frequency = frequency;
        this.guardInterval = guardInterval;
        this.transmissionMode = transmissionMode;
        this.bandWidth = bandWidth;

        this.constellation = constellation;
        this.hierarchyInformation = hierarchyInformation;
        this.HPLP = HPLP;
        this.highPriorityCodeRate = highPriorityCodeRate;
        this.lowPriorityCodeRate = lowPriorityCodeRate;

        this.qualityNumerator = qualityNumerator;
        this.qualityDenominator = qualityDenominator;
        this.levelNumerator = levelNumerator;
        this.levelDenominator = levelDenominator;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public int getStrength() {
        return strength;
    }

    @Override
    public int getModulationSystem() {
        return modSystem;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public int getGuardInterval() {
        return guardInterval;
    }

    @Override
    public int getTransmissionMode() {
        return transmissionMode;
    }

    @Override
    public int getBandWidth() {
        return bandWidth;
    }

    @Override
    public int getConstellation() {
        return constellation;
    }

    @Override
    public int getHierarchyInformation() {
        return hierarchyInformation;
    }

    @Override
    public int getHPLP() {
        return HPLP;
    }

    @Override
    public int getHighPriorityCodeRate() {
        return highPriorityCodeRate;
    }

    @Override
    public int getLowPriorityCodeRate() {
        return lowPriorityCodeRate;
    }

    @Override
    public int getQualityNumerator() {
        return qualityNumerator;
    }

    @Override
    public int getQualityDenominator() {
        return qualityDenominator;
    }

    @Override
    public int getLevelNumerator() {
        return levelNumerator;
    }

    @Override
    public int getLevelDenominator() {
        return levelDenominator;
    }

    /**
     * Reads seventeen ints by position only, with no tags or count. Adding, removing or reordering
     * a field here without the same change in writeToParcel shifts every later value into the
     * wrong field.
     */
    void readFromParcel(Parcel source) {

        status = source.readInt();
        quality = source.readInt();
        strength = source.readInt();
        // In the parcel, frequency, guardInterval, transmissionMode and bandWidth come before
        // modSystem, unlike the constructor. writeToParcel uses this same order.
        frequency = source.readInt();
        guardInterval = source.readInt();
        transmissionMode = source.readInt();
        bandWidth = source.readInt();
        modSystem = source.readInt();
        constellation = source.readInt();
        hierarchyInformation = source.readInt();
        HPLP = source.readInt();
        highPriorityCodeRate = source.readInt();
        lowPriorityCodeRate = source.readInt();
        qualityNumerator = source.readInt();
        qualityDenominator = source.readInt();
        levelNumerator = source.readInt();
        levelDenominator = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order matches readFromParcel int for int. For example, the fourth int written
        // is frequency and the fourth read is frequency, so a round trip returns every value to
        // its own field.
        dest.writeInt(status);
        dest.writeInt(quality);
        dest.writeInt(strength);
        dest.writeInt(frequency);
        dest.writeInt(guardInterval);
        dest.writeInt(transmissionMode);
        dest.writeInt(bandWidth);
        dest.writeInt(modSystem);
        dest.writeInt(constellation);
        dest.writeInt(hierarchyInformation);
        dest.writeInt(HPLP);
        dest.writeInt(highPriorityCodeRate);
        dest.writeInt(lowPriorityCodeRate);
        dest.writeInt(qualityNumerator);
        dest.writeInt(qualityDenominator);
        dest.writeInt(levelNumerator);
        dest.writeInt(levelDenominator);
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order, not parcel order, so this text can't be used to
        // check the order of ints in a parcel.
        return "TerrestrialSignalInformationImpl{" +
                "status=" + status +
                ", quality=" + quality +
                ", strength=" + strength +
                ", modSystem=" + modSystem +
                ", frequency=" + frequency +
                ", guardInterval=" + guardInterval +
                ", transmissionMode=" + transmissionMode +
                ", bandWidth=" + bandWidth +
                ", constellation=" + constellation +
                ", hierarchyInformation=" + hierarchyInformation +
                ", HPLP=" + HPLP +
                ", highPriorityCodeRate=" + highPriorityCodeRate +
                ", lowPriorityCodeRate=" + lowPriorityCodeRate +
                ", qualityNumerator=" + qualityNumerator +
                ", qualityDenominator=" + qualityDenominator +
                ", levelNumerator=" + levelNumerator +
                ", levelDenominator=" + levelDenominator +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only ints and carries no file descriptors.
        return 0;
    }
}
