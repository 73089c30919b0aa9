package com.obteria.amw.scanImpl;

// Scan feature 2.
interface ISatCRController {
    void save();
    boolean isSatCREnabled();
    int[] getSatCRUserBandFrequencies();
    int[] getSupportedSatCRModes(int lnbType);
    int getSatCRMode();
    boolean configure(boolean enableSatCR, in int[] userBandFrequencies, int nSatCRMode);
    int getTunerUserBandIndex(int lnbIndex);
    boolean setTunerUserBandIndex(int lnbType, int userBandIndex);
}
