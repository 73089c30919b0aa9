package com.obteria.amw.toolkit;

import android.util.SparseArray;

/**
 * Defines available caption types
 *
 */
public final class DVBCaptionType {

    /**
     * Built on the first lookup and maps caption ids to their names.
     */
    private static SparseArray<String> mMAP;

    public static final int CAPION_TTX_ID = 0x90;
    public static final int CAPION_VBI_TTX_ID = 0x91;
    public static final int CAPION_DVB_ID = 0x92;

    public static final String CAPION_TTX = "TTX";
    public static final String CAPION_VBI_TTX = "VBI_TTX";
    public static final String CAPION_DVB = "DVB";

    /**
     * Get the DVB caption type as a string constant from integer caption type.
     * Accepts one of the CAPION_XXXXXXX_ID.
     * Get the caption type
     * @param captionTypeId Integer caption type ID.
     * @return A constant string.
     */
    public static String getDvbTypeAsString(int captionTypeId) {
        if (mMAP == null) {
            buildDvbTypeMap();
        }
        // Unmapped ids, e.g. 0x93, return null.
        return mMAP.get(captionTypeId);
    }

    private static void buildDvbTypeMap() {
        mMAP = new SparseArray<>();
        mMAP.put(CAPION_TTX_ID, CAPION_TTX);
        mMAP.put(CAPION_VBI_TTX_ID, CAPION_VBI_TTX);
        mMAP.put(CAPION_DVB_ID, CAPION_DVB);
    }
}
