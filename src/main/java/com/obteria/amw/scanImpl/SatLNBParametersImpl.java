/*
 * Holds the settings of a satellite LNB, defaulting to the universal values: its type, DiSEqC
 * port, tone setting and power, plus the low and high band edges and their local-oscillator
 * frequencies. The getters adjust their answers by type. A C-band LNB reports fixed C-band
 * low-band values, and only universal and dual LNBs report a switch frequency. getDownlink() uses
 * the same type and switch frequency to map a transponder frequency to a downlink code. Only type,
 * port, tone and power are written to a Parcel, so the band values of a parcelled copy come from
 * the field defaults.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.SatLNBParameters;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Implementation of {@link SatLNBParameters}
 *
 * @hide 
 */

public class SatLNBParametersImpl extends SatLNBParameters implements Parcelable {
    /**
     * LNB type codes stored in eLNBType; the getters, getDownlink and toString branch on them.
     */
    public static final int UNIVERSAL = 0;
    public static final int C_BAND = 1;
    public static final int SINGLE = 2;
    public static final int DUAL = 3;

    public static final int DISEQ_OFF = 0;
    public static final int DISEQ_1 = 1;
    public static final int DISEQ_2 = 2;
    public static final int DISEQ_3 = 3;
    public static final int DISEQ_4 = 4;

    public static final int OFF = 0;
    public static final int ON = 1;

    /**
     * Default universal band plan. The low band ends where the high band starts, at the switch
     * frequency, so in getDownlink's less-than test a frequency of exactly 11700000 counts as high
     * band.
     */
    public static final int UNIVERSAL_LOW_BAND_START = 10700000;
    public static final int UNIVERSAL_LOW_BAND_END = 11700000;
    public static final int UNIVERSAL_LOW_LO_FREQ = 9750000;
    public static final int UNIVERSAL_HIGH_BAND_START = 11700000;
    public static final int UNIVERSAL_HIGH_BAND_END = 12750000;
    public static final int UNIVERSAL_HIGH_LO_FREQ = 10600000;
    public static final int UNIVERSAL_SWITCH_FREQUENCY = 11700000;

    public static final int CBAND_LOW_BAND_START = 3400000;
    public static final int CBAND_LOW_BAND_END = 4200000;
    public static final int CBAND_LOW_LO_FREQ = 5150000;

    /**
     * The initializers below are what a parcelled copy ends up with, because readFromParcel sets
     * only the first four fields.
     */
    private int eLNBType;
    private int eDiseqCPort;
    private int nDiseqCPortc22Khz;
    private int eLNBPower;
    private int nStartLowBandFrequency = UNIVERSAL_LOW_BAND_START;
    private int nEndLowBandFrequency = UNIVERSAL_LOW_BAND_END;
    private int nLoLowFrequency = UNIVERSAL_LOW_LO_FREQ;
    private int nStartHighBandFrequency = UNIVERSAL_HIGH_BAND_START;
    private int nEndHighBandFrequency = UNIVERSAL_HIGH_BAND_END;
    private int nLoHighFrequency = UNIVERSAL_HIGH_LO_FREQ;
    /**
     * Neither the constructor nor any method here assigns it, so every instance keeps the
     * universal switch frequency.
     */
    private int nSwitchFrequency = UNIVERSAL_SWITCH_FREQUENCY;

    private static final String TAG = "SatLNBParametersImpl";

    /**
     * Codes returned by getDownlink: 1 for a SINGLE LNB, 2 or 3 for the low or high Ku band, and 4
     * for C band.
     */
    private static final int REAL_LNB_TONE_OFF = 1;
    private static final int REAL_LNB_TONE_22KHZ = 2;

    private static final int REAL_DOWNLINK_KU_LOW = 2;
    private static final int REAL_DOWNLINK_KU_HIGH = 3;
    private static final int REAL_DOWNLINK_C = 4;

    private static final int REAL_CUSTOM = 1;


    public SatLNBParametersImpl(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Takes every band edge and LO frequency explicitly, but no switch frequency. For a C_BAND
     * type the stored low-band values are kept, but the low-band getters report the C-band
     * constants instead.
     */
    public SatLNBParametersImpl(int LNBType, int LNBPower,int startLowFrequency, int endLowFrequency, int lowLoFrequency,
            int startHighFrequency, int endHighFrequency, int highLoFrequency, int _22khz, int DiseqCPort){

        nStartLowBandFrequency = startLowFrequency;
        nEndLowBandFrequency = endLowFrequency;
        nLoLowFrequency = lowLoFrequency;

        nStartHighBandFrequency = startHighFrequency;
        nEndHighBandFrequency = endHighFrequency;
        nLoHighFrequency = highLoFrequency;

        nDiseqCPortc22Khz = _22khz;
        eDiseqCPort = DiseqCPort;
        eLNBType = LNBType;
        eLNBPower = LNBPower;
    }

    public int describeContents() {
        return 0;
    }
    /**
     * Restores only type, port, tone and power, in the order writeToParcel wrote them; the band
     * fields keep their universal defaults.
     */
    public void readFromParcel(Parcel in) {
        eLNBType = in.readInt();
        eDiseqCPort = in.readInt();
        nDiseqCPortc22Khz = in.readInt();
        eLNBPower = in.readInt();
    }
    /**
     * Writes four ints in the order readFromParcel expects. None of the band frequencies are
     * written, so custom band values do not survive a parcel round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eLNBType);
        dest.writeInt(eDiseqCPort);
        dest.writeInt(nDiseqCPortc22Khz);
        dest.writeInt(eLNBPower);
    }

    /**
     * For C_BAND this returns 5150000 whatever low LO frequency the constructor received; every
     * other type returns the stored value.
     */
    @Override
    public int getLowBandLoFrequency() {
        if(eLNBType == SatLNBParametersImpl.C_BAND){
            return CBAND_LOW_LO_FREQ;
        }
        return nLoLowFrequency;
    }

    @Override
    public int getLowBandStart() {
        if(eLNBType == SatLNBParametersImpl.C_BAND){
            return CBAND_LOW_BAND_START;
        }
        return nStartLowBandFrequency;
    }

    @Override
    public int getLowBandEnd() {
        if(eLNBType == SatLNBParametersImpl.C_BAND){
            return CBAND_LOW_BAND_END;
        }
        return nEndLowBandFrequency;
    }

    /**
     * Unlike the low-band getters there is no type check here, so a C_BAND LNB still reports its
     * stored high-band values.
     */
    @Override
    public int getHighBandLoFrequency() {
        return nLoHighFrequency;
    }

    @Override
    public int getHighBandStart() {
        return nStartHighBandFrequency;
    }

    @Override
    public int getHighBandEnd() {
        return nEndHighBandFrequency;
    }

    /**
     * Returns 0 for C_BAND, SINGLE and any unknown type code.
     */
    @Override
    public int getSwitchFrequency() {

        //Switch frequency only used by universal and dual LNBs.
        if((eLNBType == SatLNBParametersImpl.DUAL) ||
                (eLNBType == SatLNBParametersImpl.UNIVERSAL)){

            return nSwitchFrequency;
        }

        return 0;
    }

    @Override
    public void setLowBandLoFrequency(int frequency) throws IllegalStateException {
    }

    @Override
    public void setLowBandStart(int frequency) throws IllegalStateException {
    }

    @Override
    public void setLowBandEnd(int frequency) throws IllegalStateException {
    }

    @Override
    public void setHighBandLoFrequency(int frequency) throws IllegalStateException {
    }

    @Override
    public void setHighBandStart(int frequency) throws IllegalStateException {
    }

    @Override
    public void setHighBandEnd(int frequency) throws IllegalStateException {
    }

    @Override
    public void setSwitchFrequency(int frequency) throws IllegalStateException {
    }

    /**
     * Starts from the Ku low code, then chooses by type. With UNIVERSAL, 11000000 gives 2 because
     * it is below 11700000, and 12000000 gives 3. C_BAND gives 4 and SINGLE gives 1 without
     * looking at the frequency. Any other type code keeps the starting value 2.
     */
    @Override
    public int getDownlink(int nTransponderFrequency) {
        int lnbtype = REAL_DOWNLINK_KU_LOW;

        if ((eLNBType == SatLNBParametersImpl.DUAL) || (eLNBType == SatLNBParametersImpl.UNIVERSAL)) {

            if (nTransponderFrequency < getSwitchFrequency()) {
                lnbtype = REAL_DOWNLINK_KU_LOW;
            } else {
                lnbtype = REAL_DOWNLINK_KU_HIGH;
            }

        }

        // Runs after the Ku branch, but the two groups of types do not overlap, so only one branch
        // changes the result.
        if (eLNBType == SatLNBParametersImpl.C_BAND) {
            lnbtype = REAL_DOWNLINK_C;
        } else if (eLNBType == SatLNBParametersImpl.SINGLE) {
            lnbtype = REAL_LNB_TONE_OFF;
        }

        return lnbtype;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnumLNBType{}

    @EnumLNBType
    public int getType() {
        return eLNBType;
    }
    /**
     * Accepts any int with no range check. An unknown code makes the low-band getters return
     * stored values, getSwitchFrequency return 0 and getDownlink return 2.
     */
    public void setType(final int lnbType){
        eLNBType = lnbType;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnumDiseqCPort{}

    @EnumDiseqCPort
    public int getDiseqC() {
        return eDiseqCPort;
    }
    public void setDiseqC(final int diseqCPort){
        eDiseqCPort = diseqCPort;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum22KhzBurst{}

    @Enum22KhzBurst
    public int getDiseqC22KHZ() {
        return nDiseqCPortc22Khz;
    }
    public void setDiseqC22KHZ(@Enum22KhzBurst final int diseqC22KHZBurst){
        nDiseqCPortc22Khz = diseqC22KHZBurst;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnumLNBPower{}

    @EnumLNBPower
    public int getPower() {
        return eLNBPower;
    }
    public void setPower(final int LNBPower){
        eLNBPower = LNBPower;
    }

    /**
     * The switch frequency printed is 0 for C_BAND and SINGLE, as getSwitchFrequency also gives.
     * The band fields print their stored values even where the getters would report the C-band
     * constants.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder("SatLNBParameters");
        buffer.append("[");
        buffer.append("Type:").append(eLNBType);
        buffer.append(",Power:").append(eLNBPower);
        buffer.append(",Low band[start;").append(nStartLowBandFrequency);
                buffer.append(",end:").append(nEndLowBandFrequency);
                buffer.append(",lo:").append(nLoLowFrequency).append("]");
        buffer.append(",High[start:").append(nStartHighBandFrequency);
                buffer.append(",end:").append(nEndHighBandFrequency);
                buffer.append(",lo:").append(nLoHighFrequency).append("]");
        buffer.append(",switch freq:").append(SatLNBParametersImpl.C_BAND == eLNBType || SatLNBParametersImpl.SINGLE == eLNBType ? 0 : getSwitchFrequency() );
        buffer.append(",disseqC 22khz:").append(nDiseqCPortc22Khz);
                buffer.append(",port:").append(eDiseqCPort).append("]");
        return buffer.toString();
    }

    /**
     * Logs the failure and returns null instead of passing it on when the parcel cannot be read.
     */
    public static final Creator<SatLNBParametersImpl> CREATOR
            = new Creator<SatLNBParametersImpl>() {
        public SatLNBParametersImpl createFromParcel(Parcel in) {
            try {
                return new SatLNBParametersImpl(in);
            } catch (Exception x) {
                Log.e(TAG,"Exception creating SatLNBParametersImpl from parcel",x);

            }

            return null;
        }

        public SatLNBParametersImpl[] newArray(int size) {
            return new SatLNBParametersImpl[size];
        }
    };
}
