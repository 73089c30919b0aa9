package com.obteria.amw.toolkit;

import android.util.SparseArray;

/**
 * Defines available audio types
 *
 */
public final class DVBAudioType {

    /**
     * Maps the *_ID constants to their names. It is built on the first lookup, not at class load.
     */
    private static SparseArray<String> AUDIO_TYPE_ID_MAP;

    public static final int AUDIO_MPEG1_ID = 0x03;
    public static final int AUDIO_MPEG2_ID = 0x04;
    public static final int AUDIO_AC3_ID = 0x6A;
    public static final int AUDIO_AAC_ID = 0x0F;
    public static final int AUDIO_HE_AAC_ID = 0x80;
    public static final int AUDIO_EAC3_ID = 0x06;

    /**
     * Same key string as TvTrackExtraInfo.DVB_AUDIO_TYPE_KEY.
     */
    public static final String DVB_AUDIO_TYPE_KEY = "dvb_audio_type";

    public static final String AUDIO_MPEG1 = "AUDIO_MPEG1";
    public static final String AUDIO_MPEG2 = "AUDIO_MPEG2";
    public static final String AUDIO_AC3 = "AUDIO_AC3";
    public static final String AUDIO_AAC = "AUDIO_AAC";
    public static final String AUDIO_HE_AAC = "AUDIO_HE_AAC";
    public static final String AUDIO_EAC3 = "AUDIO_EAC3";

    /**
     * Get the DVB audio type as a string constant from integer audio type.
     * Accepts one of the AUDIO_XXXXXXX_ID.
     * Get the audio type
     * @param audioTypeId Integer audio type ID.
     * @return A constant string.
     */
    public static String getDvbTypeAsString(int audioTypeId) {
        if(AUDIO_TYPE_ID_MAP == null) {
            buildDvbTypeMap();
        }
        // An id without an entry, e.g. 0x05, returns null.
        return AUDIO_TYPE_ID_MAP.get(audioTypeId);
    }

    private static void buildDvbTypeMap() {
        AUDIO_TYPE_ID_MAP = new SparseArray<>();
        AUDIO_TYPE_ID_MAP.put(AUDIO_MPEG1_ID, AUDIO_MPEG1);
        AUDIO_TYPE_ID_MAP.put(AUDIO_MPEG2_ID, AUDIO_MPEG2);
        AUDIO_TYPE_ID_MAP.put(AUDIO_AC3_ID, AUDIO_AC3);
        AUDIO_TYPE_ID_MAP.put(AUDIO_AAC_ID, AUDIO_AAC);
        AUDIO_TYPE_ID_MAP.put(AUDIO_HE_AAC_ID, AUDIO_HE_AAC);
        AUDIO_TYPE_ID_MAP.put(AUDIO_EAC3_ID, AUDIO_EAC3);
    }
}
