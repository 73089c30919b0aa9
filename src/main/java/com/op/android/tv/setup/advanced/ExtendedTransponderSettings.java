/*
 * Extends transponder tuning settings with a satellite name, original network id and transport
 * stream id, and makes them Parcelable so lists of them can travel in Bundles. The parcel layout
 * is the seven tuning ints, then onId, tsId and the name; writeToParcel and readFromParcel must
 * keep that same order. The label helpers come in instance and static pairs that map the scan
 * library's constants to display text. Any unknown code is logged as an error and returns "NONE".
 */
package com.op.android.tv.setup.advanced;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.op.android.tv.setup.TransponderSettings;

public class ExtendedTransponderSettings extends TransponderSettings
        implements Parcelable {

    private static final String TAG = "ExtendedTransponderSettings";
    private int mOnId;
    private int mTsId;
    private String mSatelliteName;

    /**
     * Any exception while reading is logged and turned into a null element rather than thrown, so
     * code reading a list of these may receive null entries.
     */
    public static final Creator<ExtendedTransponderSettings> CREATOR
            = new Creator<ExtendedTransponderSettings>() {
        @Override
        public ExtendedTransponderSettings createFromParcel(Parcel parcel) {
            try {
                ExtendedTransponderSettings status = new ExtendedTransponderSettings(parcel);
                return status;
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAStatus from parcel", e);
                return null;
            }
        }

        @Override
        public ExtendedTransponderSettings[] newArray(int size) {
            return new ExtendedTransponderSettings[size];
        }
    };

    /**
     * This form leaves onId and tsId at 0 and the satellite name null.
     */
    public ExtendedTransponderSettings(int frequency, int symbolRate, int modulationSystem,
                                       int modulationType, int polarization, int rollOff, int fecRate) {
        super(frequency, symbolRate, modulationSystem, modulationType, polarization,
                rollOff, fecRate);
    }

    public ExtendedTransponderSettings(int frequency, int symbolRate, int modulationSystem,
                                       int modulationType, int polarization, int rollOff,
                                       int fecRate, String satName, int onId, int tsId) {
        super(frequency, symbolRate, modulationSystem, modulationType, polarization,
                rollOff, fecRate);
        mOnId = onId;
        mTsId = tsId;
        mSatelliteName = satName;
    }

    /**
     * The superclass's no-argument constructor runs first; every field is then set from the
     * parcel.
     */
    private ExtendedTransponderSettings(Parcel in) {
        // Once created the object gets filled from the Parcel
        readFromParcel(in);
    }

    public int getOnId() {
        return mOnId;
    }

    /**
     * Maps horizontal to "H" and vertical to "v"; any other polarization code yields "NONE".
     */
    public String getPolarizationAsString() {
        switch (getPolarization()) {
            case SatelliteServicePlanDiscovery.HORIZONTAL:
                return "H";
            case SatelliteServicePlanDiscovery.VERTICAL:
                return "v";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    /**
     * Static form of the polarization label, taking the raw code.
     */
    public static String getPolarizationAsString(int polarization) {
        switch (polarization) {
            case SatelliteServicePlanDiscovery.HORIZONTAL:
                return "H";
            case SatelliteServicePlanDiscovery.VERTICAL:
                return "v";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    /**
     * Labels the three supported roll-off factors; any other code yields "NONE".
     */
    public String getRollOffAsString() {
        switch (getRollOff()) {
            case SatelliteServicePlanDiscovery.a020:
                return "0.20";
            case SatelliteServicePlanDiscovery.a025:
                return "0.25";
            case SatelliteServicePlanDiscovery.a035:
                return "0.35";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    public static String getRollOffAsString(int rollOff) {
        switch (rollOff) {
            case SatelliteServicePlanDiscovery.a020:
                return "0.20";
            case SatelliteServicePlanDiscovery.a025:
                return "0.25";
            case SatelliteServicePlanDiscovery.a035:
                return "0.35";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    /**
     * Only DVB-S and DVB-S2 have labels.
     */
    public String getModSystemAsString() {
        switch (getModulationSystem()) {
            case SatelliteServicePlanDiscovery.DVB_S:
                return "DVB-S";
            case SatelliteServicePlanDiscovery.DVB_S2:
                return "DVB-S2";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    public static String getModSystemAsString(int modulationSystem ) {
        switch (modulationSystem) {
            case SatelliteServicePlanDiscovery.DVB_S:
                return "DVB-S";
            case SatelliteServicePlanDiscovery.DVB_S2:
                return "DVB-S2";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    /**
     * QPSK, 8PSK and 16QAM have labels; any other modulation code falls through to "NONE".
     */
    public String getModTypeAsString() {
        switch (getModulationType()) {
            case SatelliteServicePlanDiscovery.QPSK:
                return "QPSK";
            case SatelliteServicePlanDiscovery._8PSK:
                return "8 PSK";
            case SatelliteServicePlanDiscovery._16QAM:
                return "16 QAM";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    public static String getModTypeAsString(int modulationType) {
        switch (modulationType) {
            case SatelliteServicePlanDiscovery.QPSK:
                return "QPSK";
            case SatelliteServicePlanDiscovery._8PSK:
                return "8 PSK";
            case SatelliteServicePlanDiscovery._16QAM:
                return "16 QAM";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    /**
     * Only FECRATE_23, FECRATE_34 and FECRATE_56 have a text; their codes are not consecutive.
     */
    public String getFecRateAsString() {
        switch (getFecRate()) {
            case SatelliteServicePlanDiscovery.FECRATE_23:
                return "FEC 2/3";
            case SatelliteServicePlanDiscovery.FECRATE_34:
                return "FEC 3/4";
            case SatelliteServicePlanDiscovery.FECRATE_56:
                return "FEC 5/6";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    /**
     * Static form of the FEC label, with the same three supported codes.
     */
    public static String getFecRateAsString(int fecRate) {
        switch (fecRate) {
            case SatelliteServicePlanDiscovery.FECRATE_23:
                return "FEC 2/3";
            case SatelliteServicePlanDiscovery.FECRATE_34:
                return "FEC 3/4";
            case SatelliteServicePlanDiscovery.FECRATE_56:
                return "FEC 5/6";
            default:
                Log.e("ExtendedTransponderSettings", "Unsupported parameters type!!");
                break;
        }
        return "NONE";
    }

    public int getTsId() {
        return mTsId;
    }

    public String getSatelliteName() {
        return mSatelliteName;
    }

    /**
     * Prepends the superclass's text, so the tuning fields appear before the name and ids.
     */
    @Override
    public String toString() {
        return "ExtendedTransponderSettings{" +
                super.toString() +
                " mSatelliteName='" + mSatelliteName + '\'' +
                ", mOnId=" + mOnId +
                ", mTsId=" + mTsId +
                '}';
    }

    /**
     * No file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the parcel layout that readFromParcel must mirror; reordering
     * either side misassigns every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getFrequency());
        dest.writeInt(getSymbolRate());
        dest.writeInt(getModulationSystem());
        dest.writeInt(getModulationType());
        dest.writeInt(getPolarization());
        dest.writeInt(getRollOff());
        dest.writeInt(getFecRate());
        dest.writeInt(getOnId());
        dest.writeInt(getTsId());
        dest.writeString(getSatelliteName());
    }

    /**
     * Called from the constructor to create this
     * object from a parcel.
     *
     * @param in parcel from which to re-create object
     */
    void readFromParcel(Parcel in) {

        // We just need to read back each field in the order
        // that it was written to the parcel
        setFrequency(in.readInt());
        setSymbolRate(in.readInt());
        setModulationSystem(in.readInt());
        setModulationType(in.readInt());
        setPolarization(in.readInt());
        setRollOff(in.readInt());
        setFecRate(in.readInt());
        // The two ids follow the seven tuning ints, and the name is last. writeString accepts
        // null, so a name that was never set reads back as null.
        mOnId = in.readInt();
        mTsId = in.readInt();
        mSatelliteName = in.readString();
    }
}
