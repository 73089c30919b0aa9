/*
 * Holds one set of satellite antenna choices, a name plus five integer selections, and converts it
 * to and from a single pipe-separated string so it can be stored as one value. flattenToString and
 * unflattenFromString reverse each other as long as the name contains no pipe character.
 */
package com.op.android.tv.setup;

import android.util.Log;

/**
 * Represents the antenna settings selected through LNBSettingsFragment UI
 */

public class LNBSettings {

    /**
     * Values are stored exactly as given; the fragment passes spinner positions, so each integer
     * is a zero-based index into that spinner's option list.
     */
    private final String satelliteName;
    private final int lnbType;
    private final int lnbPower;
    private final int lnb22KHz;
    private final int lnbDiseqC;
    private final int networkScan;

    private static final String DELIMITER = "|";


    LNBSettings(String name, int type, int power, int filter22kHz, int diseqC, int scan) {
        satelliteName = name;
        lnbType = type;
        lnbPower = power;
        lnb22KHz = filter22kHz;
        lnbDiseqC = diseqC;
        networkScan = scan;
    }

    public String getSatelliteName() {
        return satelliteName;
    }

    public int getLnbType() {
        return lnbType;
    }

    public int getLnbPower() {
        return lnbPower;
    }

    public int getLnb22KHz() {
        return lnb22KHz;
    }

    public int getLnbDiseqC() {
        return lnbDiseqC;
    }

    public int getNetworkScan() {
        return networkScan;
    }

    /**
     * Joins the six values in constructor order, so ("Satellite 1",0,1,0,1,0) becomes "Satellite
     * 1|0|1|0|1|0"; a null argument gives null.
     */
    public static String flattenToString(LNBSettings settings) {
        if (settings == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(settings.satelliteName).append(DELIMITER)
                .append(settings.lnbType).append(DELIMITER)
                .append(settings.lnbPower).append(DELIMITER)
                .append(settings.lnb22KHz).append(DELIMITER)
                .append(settings.lnbDiseqC).append(DELIMITER)
                .append(settings.networkScan);
        return sb.toString();
    }

    public static LNBSettings unflattenFromString(String settings) {
        if (settings == null) {
            Log.w("LNBSettings", "unflattenFromString: settings string is null");
            return null;
        }
        // The pipe is a regex metacharacter, so it is escaped; a name that contains a pipe splits
        // into extra parts and then fails the length check below.
        String[] settingsArray = settings.split("\\" + DELIMITER);
        int emptyCount = 1;
        // subtracting 1 to exclude DELIMITER, which is 'private static final String'
        int fieldsLength = LNBSettings.class.getDeclaredFields().length - emptyCount;

        // The expected count comes from reflection: seven declared fields minus one gives six, so
        // adding or removing a field changes which strings are accepted.
        if (settingsArray.length != fieldsLength) {
            Log.w("LNBSettings", "settings array does not match number of fields of class.");
            return null;
        }

        // Parts are read by position in the order flattenToString wrote them; a non-numeric
        // integer part makes Integer.valueOf throw NumberFormatException rather than return null.
        return new LNBSettings(String.valueOf(settingsArray[emptyCount-1]), Integer.valueOf(settingsArray[emptyCount]),
                Integer.valueOf(settingsArray[emptyCount+1]), Integer.valueOf(settingsArray[emptyCount+2]),
                Integer.valueOf(settingsArray[emptyCount+3]), Integer.valueOf(settingsArray[emptyCount+4]));
    }
}
