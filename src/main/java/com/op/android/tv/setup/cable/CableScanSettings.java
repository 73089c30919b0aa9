/*
 * Holds the six cable tuning parameters picked on the settings screen and converts them to one
 * pipe-separated string and back, so they can travel to the scan screen as a single Bundle string.
 * FEC and modulation are kept as list indexes, which CableScanFragment maps to discovery API
 * values. The field order written by flattenToString must match the positions read by
 * unflattenFromString.
 */
package com.op.android.tv.setup.cable;

import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CableScanSettings {
    private int frequency;
    private int symbolRate;
    private int fecInnerIndex;
    private int fecOuterIndex;
    private int modulationTypeIndex;
    private int scanMode;

    /**
     * Checked by the switch in CableScanFragment.startCableDiscovery, where any other value
     * throws; the ScanMode annotation lists the same three values.
     */
    public static final int TRANSPONDER_MODE = 0;
    public static final int NETWORK_WITH_SDT_OTHERS_MODE = 1;
    public static final int NETWORK_WITHOUT_SDT_OTHERS_MODE = 2;

    /**
     * "|" is a regex metacharacter, which is why unflattenFromString splits on the escaped pattern
     * "\\|".
     */
    private static final String DELIMITER = "|";

    CableScanSettings(int frequency, int symbolRate,
                      int fecInnerIndex, int fecOuterIndex,
                      int modulationTypeIndex, int scanMode) {
        this.frequency = frequency;
        this.symbolRate = symbolRate;
        this.fecInnerIndex = fecInnerIndex;
        this.fecOuterIndex = fecOuterIndex;
        this.modulationTypeIndex = modulationTypeIndex;
        this.scanMode = scanMode;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getSymbolRate() {
        return symbolRate;
    }

    public void setSymbolRate(int symbolRate) {
        this.symbolRate = symbolRate;
    }

    public int getFecInnerIndex() {
        return fecInnerIndex;
    }

    public void setFecInnerIndex(int fecInnerIndex) {
        this.fecInnerIndex = fecInnerIndex;
    }

    public int getFecOuterIndex() {
        return fecOuterIndex;
    }

    public void setFecOuterIndex(int fecOuterIndex) {
        this.fecOuterIndex = fecOuterIndex;
    }

    public int getModulationTypeIndex() {
        return modulationTypeIndex;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setModulationTypeIndex(int modulationTypeIndex) {
        this.modulationTypeIndex = modulationTypeIndex;
    }

    /**
     * Example: frequency 346000000, symbol rate 6900000, FEC indexes 0 and 0, modulation index 3
     * and mode 1 give "346000000|6900000|0|0|3|1"; null settings give null.
     */
    public static String flattenToString(CableScanSettings cableScanSettings) {
        if (cableScanSettings == null)
            return null;

        StringBuilder sb = new StringBuilder();

        sb.append(cableScanSettings.frequency).append(DELIMITER);
        sb.append(cableScanSettings.symbolRate).append(DELIMITER);
        sb.append(cableScanSettings.fecInnerIndex).append(DELIMITER);
        sb.append(cableScanSettings.fecOuterIndex).append(DELIMITER);
        sb.append(cableScanSettings.modulationTypeIndex).append(DELIMITER);
        sb.append(cableScanSettings.scanMode);

        return sb.toString();
    }

    public static CableScanSettings unflattenFromString(String cableScanSettingsString) {
        if (cableScanSettingsString == null) {
            Log.w("CableScanSettings", "unflattenFromString: settings string is null");
            return null;
        }

        // split drops trailing empty strings, so "1|2|3|4|5|" yields five parts and fails the
        // length check below.
        String[] settings = cableScanSettingsString.split("\\|");
        // The four static constants are not part of the flattened settings
        int numberOfFields = CableScanSettings.class.getDeclaredFields().length - 4;

        if (settings.length != numberOfFields) {
            Log.w("CableScanSettings", "settings array does not match number of fields of class.");
            return null;
        }
        // Integer.valueOf throws NumberFormatException for a part that is not a whole number, and
        // nothing here catches it.
        int frequency = Integer.valueOf(settings[0]);
        int symbolRate = Integer.valueOf(settings[1]);
        int fecInner = Integer.valueOf(settings[2]);
        int fecOuter = Integer.valueOf(settings[3]);
        int modulationType = Integer.valueOf(settings[4]);
        int scanMode = Integer.valueOf(settings[5]);

        return new CableScanSettings(frequency, symbolRate,
                fecInner, fecOuter, modulationType, scanMode);
    }

    @Override
    public String toString() {
        return "CableScanSettings{" +
                "frequency=" + frequency +
                ", symbolRate=" + symbolRate +
                ", fecInner=" + fecInnerIndex +
                ", fecOuter=" + fecOuterIndex +
                ", modulationType=" + modulationTypeIndex +
                ", scanMode=" + scanMode +
                '}';
    }

    @IntDef({
            NETWORK_WITH_SDT_OTHERS_MODE,
            NETWORK_WITHOUT_SDT_OTHERS_MODE,
            TRANSPONDER_MODE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanMode {}

}
