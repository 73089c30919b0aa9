/*
 * Reads an asset file holding a JSON array of objects, one per transponder, and turns each object
 * into an ExtendedTransponderSettings. Keys are matched exactly and unknown keys are skipped; a
 * missing field stays -1, or an empty name. Text values for polarization, roll-off, modulation
 * system, modulation type and FEC are translated to integer codes by one small reader each, and an
 * unrecognised text logs and yields -1. For example, {"frequency": 11538, "polarization":
 * "VERTICAL", "fec_rate": "3/4"} gives frequency 11538, polarization 2, FEC 4 and -1 for the rest.
 */
package com.op.android.tv.setup.advanced;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * In charge of parsing a list of TP/satellites to blind search
 */
public class TranspondersParametersParser {

    public static final String TAG = TranspondersParametersParser.class.getSimpleName();

    /**
     * Key names are compared with equals, so case and spelling must match the JSON exactly.
     */
    private  final String FREQUENCY_KEY = "frequency";
    private  final String SYMBOL_RATE_KEY = "symbol_rate";
    private  final String POLARIZATION_KEY = "polarization";
    private  final String ROLL_OFF_KEY = "roll_off";
    private  final String MODULATION_SYSTEM_KEY = "modulation_system";
    private  final String MODULATION_TYPE_KEY = "modulation_type";
    private  final String FEC_RATE_KEY = "fec_rate";
    private  final String SATELLITE_NAME_KEY = "satellite_name";
    private  final String ON_ID_KEY = "onid";
    private  final String TS_ID_KEY = "tsid";

    /**
     * Only these two polarizations are recognised; any other text becomes -1.
     */
    private final String POLARIZATION_HORIZONTAL_KEY = "HORIZONTAL";
    private final String POLARIZATION_VERTICAL_KEY = "VERTICAL";

    /**
     * Compared as text, so "0.2" or "0.350" do not match and give -1.
     */
    private final String ROLL_OFF_020_KEY = "0.20";
    private final String ROLL_OFF_025_KEY = "0.25";
    private final String ROLL_OFF_035_KEY = "0.35";

    private final String MODULATION_SYSTEM_DVBS_KEY = "DVB-S";
    private final String MODULATION_SYSTEM_DVBS2_KEY = "DVB-S2";

    private final String MODULATION_TYPE_QPSK_KEY = "QPSK";
    private final String MODULATION_TYPE_8PSK_KEY = "8PSK";
    private final String MODULATION_TYPE_16QAM_KEY = "16QAM";

    /**
     * Only three FEC rates can be expressed in the file; others map to -1.
     */
    private final String FEC_56_KEY = "5/6";
    private final String FEC_23_KEY = "2/3";
    private final String FEC_34_KEY = "3/4";

    private Context mContext;


    public TranspondersParametersParser(Context context) {
        mContext = context;
    }

    /**
     * Read the transport stream parameters listed in an asset file.
     *
     * @param nitTxListFileName file name containing the TP settings
     * @return the parsed settings, or null if the file name is null or the file can't be read
     */
    public List<ExtendedTransponderSettings> parse(String nitTxListFileName) {
        List<ExtendedTransponderSettings> transponderParams;
        // A null name returns null, the same result as an unreadable file, so callers cannot tell
        // the two apart.
        if (nitTxListFileName == null) {
            Log.e(TAG, "The provided filename is null!");
            return null;
        }
        JsonReader reader = null;
        try {
            // A missing asset throws IOException here, which makes the result null. Errors while
            // reading the array are handled inside readTranspondersParams instead, which returns
            // the entries read so far.
            InputStream txParametersStream = mContext.getAssets().open(nitTxListFileName);
            reader = new JsonReader(new InputStreamReader(txParametersStream, "UTF-8"));
            transponderParams = readTranspondersParams(reader);
        } catch (IOException e) {
            transponderParams = null;
            Log.d(TAG, "", e);
        } finally {
            // Closing the JsonReader also closes the wrapped reader and asset stream; a failure to
            // close is only logged and does not change the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return transponderParams;
    }

    /**
     * Parse the JSON file carrying the transport stream settings to search
     */
    private List<ExtendedTransponderSettings> readTranspondersParams(JsonReader reader) {
        List<ExtendedTransponderSettings> settings = new ArrayList<ExtendedTransponderSettings>();
        try {
            // The top level must be an array. On an IOException the loop stops and the list keeps
            // only the transponders completed before the error, possibly none.
            reader.beginArray();
            while (reader.hasNext()) {
                settings.add(readTransponder(reader));
            }
            reader.endArray();
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
        return settings;
    }

    /**
     * Reads one object; if a key appears twice, the later value wins because each branch just
     * overwrites the local variable.
     */
    private ExtendedTransponderSettings readTransponder(JsonReader reader) throws IOException {
        String satelliteName = "";
        int onId = -1, tsId = -1, frequency = -1, symbolRate = -1, polarization = -1, rollOff = -1,
                modulationSystem = -1, modulationType = -1, fecRate = -1;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(FREQUENCY_KEY)) {
                frequency = reader.nextInt();
            } else if (name.equals(SYMBOL_RATE_KEY)) {
                symbolRate = reader.nextInt();
            } else if (name.equals(POLARIZATION_KEY)) {
                polarization = readPolarization(reader);
            } else if (name.equals(ROLL_OFF_KEY)) {
                rollOff = readRollOff(reader);
            } else if (name.equals(FEC_RATE_KEY)) {
                fecRate = readFecRate(reader);
            } else if (name.equals(MODULATION_SYSTEM_KEY)) {
                modulationSystem = readModulationSystem(reader);
            } else if (name.equals(MODULATION_TYPE_KEY)) {
                modulationType = readModulationType(reader);
            } else if (name.equals(SATELLITE_NAME_KEY)) {
                satelliteName = reader.nextString();
            } else if (name.equals(ON_ID_KEY)) {
                onId = reader.nextInt();
            } else if (name.equals(TS_ID_KEY)) {
                tsId = reader.nextInt();
            } else {
                // Skipping unknown values, nested ones included, keeps the reader aligned on the
                // next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        return new ExtendedTransponderSettings(frequency, symbolRate, polarization, rollOff,
                modulationSystem, modulationType, fecRate, satelliteName, onId, tsId);
    }

    /**
     * HORIZONTAL gives 1 and VERTICAL gives 2; any other text, such as lowercase "vertical", gives
     * -1.
     */
    private int readPolarization(JsonReader reader) throws IOException {
        int polarization = -1;
        String strPolarization = reader.nextString();
        if (strPolarization.equals(POLARIZATION_HORIZONTAL_KEY)) {
            polarization = 1;
        } else if (strPolarization.equals(POLARIZATION_VERTICAL_KEY)) {
            polarization = 2;
        } else {
            Log.e(TAG, "unhandled polatization type !!");
        }
        return polarization;
    }


    /**
     * Codes run opposite to the numeric value: "0.35" gives 0, "0.25" gives 1, "0.20" gives 2.
     */
    private int readRollOff(JsonReader reader) throws IOException {
        int rollOff = -1;
        String strRollOff = reader.nextString();
        if (strRollOff.equals(ROLL_OFF_035_KEY)) {
            rollOff = 0;
        } else if (strRollOff.equals(ROLL_OFF_025_KEY)) {
            rollOff = 1;
        } else if (strRollOff.equals(ROLL_OFF_020_KEY)) {
            rollOff = 2;
        } else {
            Log.e(TAG, "unhandled roll off type!!");
        }
        return rollOff;
    }

    /**
     * "DVB-S" gives 0 and "DVB-S2" gives 1; equals prevents "DVB-S2" from matching the shorter
     * key.
     */
    private int readModulationSystem(JsonReader reader) throws IOException {
        int modulationSystem = -1;
        String strModSystem= reader.nextString();
        if (strModSystem.equals(MODULATION_SYSTEM_DVBS_KEY)) {
            modulationSystem = 0;
        } else if (strModSystem.equals(MODULATION_SYSTEM_DVBS2_KEY)) {
            modulationSystem = 1;
        } else {
            Log.e(TAG, "unhandled modulation system type!!");
        }
        return modulationSystem;
    }

    /**
     * QPSK gives 1, 8PSK 2 and 16QAM 3; the order of the checks does not affect the codes.
     */
    private int readModulationType(JsonReader reader) throws IOException {
        int modulationType = -1;
        String strModType = reader.nextString();
        if (strModType.equals(MODULATION_TYPE_QPSK_KEY)) {
            modulationType = 1;
        } else if (strModType.equals(MODULATION_TYPE_16QAM_KEY)) {
            modulationType = 3;
        } else if (strModType.equals(MODULATION_TYPE_8PSK_KEY)) {
            modulationType = 2;
        } else {
            Log.e(TAG, "unhandled modulation type type!!");
        }
        return modulationType;
    }

    /**
     * The codes are not sequential ("2/3" gives 2, "3/4" gives 4, "5/6" gives 16), so they cannot
     * be derived from the rate's position in any list.
     */
    private int readFecRate(JsonReader reader) throws IOException {
        int fecRate = -1;
        String strFecRate = reader.nextString();
        if (strFecRate.equals(FEC_34_KEY)) {
            fecRate= 4;
        } else if (strFecRate.equals(FEC_56_KEY)) {
            fecRate= 16;
        } else if (strFecRate.equals(FEC_23_KEY)) {
            fecRate= 2;
        } else {
            Log.e(TAG, "unhandled fecRate type!!");
        }
        return fecRate;
    }
}
