/*
 * Holds the seven integer values of a satellite transponder form and converts them to and from one
 * pipe-separated string for storage. flattenToString writes frequency, symbol rate, polarization,
 * roll-off, modulation system, modulation type and FEC rate in that order. unflattenFromString
 * reads the parts back by the same indices, so the two orders must change together. Instances come
 * from the seven-argument constructor, or from the protected no-argument constructor followed by
 * the protected setters.
 */
package com.op.android.tv.setup;

import android.util.Log;

public class TransponderSettings {
    private static final String DELIMITER = "|";

    private int polarization;
    private int rollOff;
    private int modulationSystem;
    private int modulationType;
    private int fecRate;
    private int frequency;
    private int symbolRate;

    /**
     * Leaves every field at 0 until the protected setters fill it in.
     */
    protected TransponderSettings() {
    }

    public TransponderSettings(int frequency, int symbolRate, int polarization, int rollOff,
                                int modulationSystem, int modulationType, int fecRate) {
        this.frequency = frequency;
        this.symbolRate = symbolRate;
        this.polarization = polarization;
        this.rollOff = rollOff;
        this.modulationSystem = modulationSystem;
        this.modulationType = modulationType;
        this.fecRate = fecRate;
    }

    public int getPolarization() {
        return polarization;
    }

    public int getRollOff() {
        return rollOff;
    }

    public int getModulationSystem() {
        return modulationSystem;
    }

    public int getModulationType() {
        return modulationType;
    }

    public int getFecRate() {
        return fecRate;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getSymbolRate() {
        return symbolRate;
    }

    /**
     * Joins the values with DELIMITER and adds no trailing separator; for example the values
     * 11609, 27500, 1, 2, 1, 2, 6 give "11609|27500|1|2|1|2|6". A null argument gives null.
     */
    public static String flattenToString(TransponderSettings settings) {
        if (settings == null) return null;

        StringBuilder sb = new StringBuilder();
        sb.append(settings.frequency).append(DELIMITER);
        sb.append(settings.symbolRate).append(DELIMITER);
        sb.append(settings.polarization).append(DELIMITER);
        sb.append(settings.rollOff).append(DELIMITER);
        sb.append(settings.modulationSystem).append(DELIMITER);
        sb.append(settings.modulationType).append(DELIMITER);
        sb.append(settings.fecRate);
        return sb.toString();
    }

    public static TransponderSettings unflattenFromString(String settings) {
        if (settings == null) {
            Log.w("TransponderSettings", "unflattenFromString: settings string is null");
            return null;
        }

        // The delimiter is escaped because split takes a regular expression, in which a bare pipe
        // means alternation. Trailing empty parts are dropped, so "1|2|3|4|5|6|" gives six parts
        // and is rejected below, and an empty string gives one part.
        String[] sepSettings = settings.split("\\" + DELIMITER);
        // every declared field except DELIMITER is one serialized value
        int settingsFromClassNum =  TransponderSettings.class.getDeclaredFields().length - 1;
        if (sepSettings.length != settingsFromClassNum) {
            Log.w("TransponderSettings", "settings array does not match number of fields of class.");
            return null;
        } else {
            // A part that is not a decimal int, such as the "" in "1||3|4|5|6|7", makes parseInt
            // throw NumberFormatException, which is not caught here.
            int frequency = Integer.parseInt(sepSettings[0]);
            int symbolRate = Integer.parseInt(sepSettings[1]);
            int polarization = Integer.parseInt(sepSettings[2]);
            int rollOff = Integer.parseInt(sepSettings[3]);
            int modulationSystem = Integer.parseInt(sepSettings[4]);
            int modulationType = Integer.parseInt(sepSettings[5]);
            int fecRate = Integer.parseInt(sepSettings[6]);
            return new TransponderSettings(frequency, symbolRate, polarization, rollOff, modulationSystem,
                    modulationType, fecRate);
        }

    }

    protected void setPolarization(int polarization) {
        this.polarization = polarization;
    }

    protected void setRollOff(int rollOff) {
        this.rollOff = rollOff;
    }

    protected void setModulationSystem(int modulationSystem) {
        this.modulationSystem = modulationSystem;
    }

    protected void setModulationType(int modulationType) {
        this.modulationType = modulationType;
    }

    protected void setFecRate(int fecRate) {
        this.fecRate = fecRate;
    }

    protected void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    protected void setSymbolRate(int symbolRate) {
        this.symbolRate = symbolRate;
    }

    @Override
    public String toString() {
        return "TransponderSettings{" +
                "polarization=" + polarization +
                ", rollOff=" + rollOff +
                ", modulationSystem=" + modulationSystem +
                ", modulationType=" + modulationType +
                ", fecRate=" + fecRate +
                ", frequency=" + frequency +
                ", symbolRate=" + symbolRate +
                '}';
    }
}
