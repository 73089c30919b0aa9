/*
 * Holds the seven integer parameters of a terrestrial band scan and converts them to and from a
 * single pipe-delimited string. TerrestrialScanFragment reads such a string from its arguments.
 * flattenToString and unflattenFromString share one fixed field order. unflattenFromString also
 * checks the part count against the class's own field count before it parses anything.
 */
package com.op.android.tv.setup.terrestrial;

import android.util.Log;

/**
 * Class that contains the terrestrial scan settings.
 */
public class TerrestrialScanSettings {

    private int startFrequency;
    private int endFrequency;
    private int stepFrequency;
    private int bandwidth;
    private int modulationSystem;
    private int transmission;
    private int operatorNetworkId;
    /**
     * split takes a regular expression, so unflattenFromString escapes this character; a bare |
     * would mean alternation and split between every character.
     */
    private static final String DELIMITER = "|";

    /**
     * Package-private, so outside this package instances come only from unflattenFromString.
     */
    TerrestrialScanSettings(int startFrequency, int endFrequency,
                               int stepFrequency, int bandwidth, int modulationSystem,
                               int transmission, int operatorNetworkId) {
        this.startFrequency = startFrequency;
        this.endFrequency = endFrequency;
        this.stepFrequency = stepFrequency;
        this.bandwidth = bandwidth;
        this.modulationSystem = modulationSystem;
        this.transmission = transmission;
        this.operatorNetworkId = operatorNetworkId;
    }

    public int getStartFrequency() {
        return startFrequency;
    }

    public void setStartFrequency(int startFrequency) {
        this.startFrequency = startFrequency;
    }

    public int getEndFrequency() {
        return endFrequency;
    }

    public void setEndFrequency(int endFrequency) {
        this.endFrequency = endFrequency;
    }

    public int getStepFrequency() {
        return stepFrequency;
    }

    public void setStepFrequency(int stepFrequency) {
        this.stepFrequency = stepFrequency;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public int getModulationSystem() {
        return modulationSystem;
    }

    public void setModulationSystem(int modulationSystem) {
        this.modulationSystem = modulationSystem;
    }

    public int getTransmission() {
        return transmission;
    }

    public void setTransmission(int transmission) {
        this.transmission = transmission;
    }

    public int getOperatorNetworkId() {
        return operatorNetworkId;
    }

    public void setOperatorNetworkId(int operatorNetworkId) {
        this.operatorNetworkId = operatorNetworkId;
    }

    /**
     * A null argument returns null. The field order here must match the parse order in
     * unflattenFromString: for example, the values 1 to 7 in constructor order give
     * "1|2|3|4|5|6|7".
     */
    public static String flattenToString(TerrestrialScanSettings settings) {
        if (settings == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(settings.startFrequency)
                    .append(DELIMITER)
                    .append(settings.endFrequency)
                    .append(DELIMITER)
                    .append(settings.stepFrequency)
                    .append(DELIMITER)
                    .append(settings.bandwidth)
                    .append(DELIMITER)
                    .append(settings.modulationSystem)
                    .append(DELIMITER)
                    .append(settings.transmission)
                    .append(DELIMITER)
                    .append(settings.operatorNetworkId);

            return sb.toString();
        }
    }

    public static TerrestrialScanSettings unflattenFromString(String settingsString) {
        if (settingsString == null) {
            Log.w("TerrestrialScanSettings", "unflattenFromString: settings string is null");
            return null;
        } else {
            // split drops trailing empty parts, so "1|2|3|4|5|6|" gives six parts and is rejected
            // below.
            String [] split = settingsString.split("\\" + DELIMITER);

            // getDeclaredFields counts the seven instance fields plus the static DELIMITER, so the
            // expected count is 8 - 1 = 7. Any field added to the class raises this count, so both
            // flatten and parse would then need one more part.
            int fields = TerrestrialScanSettings.class.getDeclaredFields().length - 1;
            if (split.length != fields) {
                Log.w("TerrestrialScanSettings", "settings array does not match number of fields of class.");
                return null;
            }

            // Parts are read in flatten order. A part that is not numeric, or is out of int range,
            // throws NumberFormatException instead of returning null.
            int i = 0;
            int startFrequency = Integer.valueOf(split[i++]);
            int endFrequency = Integer.valueOf(split[i++]);
            int stepFrequency = Integer.valueOf(split[i++]);
            int bandwidth = Integer.valueOf(split[i++]);
            int modulationSystem = Integer.valueOf(split[i++]);
            int transmission = Integer.valueOf(split[i++]);
            int operatorNetworkId = Integer.valueOf(split[i++]);

            return new TerrestrialScanSettings(
                    startFrequency,
                    endFrequency,
                    stepFrequency,
                    bandwidth,
                    modulationSystem,
                    transmission,
                    operatorNetworkId);
        }
    }

    @Override
    public String toString() {
        return "TerrestrialScanSettings{" +
                "startFrequency=" + startFrequency +
                ", endFrequency=" + endFrequency +
                ", stepFrequency=" + stepFrequency +
                ", bandwidth=" + bandwidth +
                ", modulationSystem=" + modulationSystem +
                ", transmission=" + transmission +
                ", operatorNerworkId=" + operatorNetworkId +
                '}';
    }
}
