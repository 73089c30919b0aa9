// Stands in for the box's SatCR (single-cable) controller, scan feature 2: its TUNERS tuners share
// one cable, each on a user band. A configuration is taken when its mode is one the box supports and,
// when enabled, its user band frequencies (MHz) fit the mode (SCD1 up to 8 bands, SCD2 and AUTO up
// to 32) and the 950-2150 MHz IF range; it resets the tuners' bands. save() keeps the configuration
// the box restarts with.
package com.obteria.tvinput;

import com.obteria.amw.scan.SatCRController;
import com.obteria.amw.scanImpl.ISatCRController;

import java.util.Arrays;

public class BoxSatCR extends ISatCRController.Stub {
    static final int TUNERS = 2;
    private static final int[] MODES = {SatCRController.SATCR_MODE_SCD1, SatCRController.SATCR_MODE_SCD2,
            SatCRController.SATCR_MODE_AUTO};
    private boolean mEnabled;
    private int[] mBands = new int[0];
    private int mMode = SatCRController.SATCR_MODE_AUTO;
    private final int[] mTunerBands = new int[TUNERS];
    /** The configuration saved: enabled, mode, user band frequencies, each tuner's band index. */
    public String saved;

    {
        Arrays.fill(mTunerBands, -1);
    }

    @Override
    public synchronized void save() {
        saved = mEnabled + " " + mMode + " " + Arrays.toString(mBands) + " " + Arrays.toString(mTunerBands);
    }

    @Override
    public synchronized boolean isSatCREnabled() {
        return mEnabled;
    }

    @Override
    public synchronized int[] getSatCRUserBandFrequencies() {
        return mBands.clone();
    }

    @Override
    public int[] getSupportedSatCRModes(int tuner) {
        return tuner >= 0 && tuner < TUNERS ? MODES.clone() : new int[0];
    }

    @Override
    public synchronized int getSatCRMode() {
        return mMode;
    }

    @Override
    public synchronized boolean configure(boolean enabled, int[] bands, int mode) {
        if (Arrays.stream(MODES).noneMatch(m -> m == mode) || enabled && (bands == null || bands.length == 0
                || bands.length > (mode == SatCRController.SATCR_MODE_SCD1 ? 8 : 32)
                || Arrays.stream(bands).anyMatch(f -> f < 950 || f > 2150))) {
            return false;
        }
        mEnabled = enabled;
        mBands = bands == null ? new int[0] : bands.clone();
        mMode = mode;
        Arrays.fill(mTunerBands, -1);
        return true;
    }

    @Override
    public synchronized int getTunerUserBandIndex(int tuner) {
        return tuner >= 0 && tuner < TUNERS ? mTunerBands[tuner] : -1;
    }

    @Override
    public synchronized boolean setTunerUserBandIndex(int tuner, int band) {
        if (tuner < 0 || tuner >= TUNERS || band < 0 || band >= mBands.length) {
            return false;
        }
        mTunerBands[tuner] = band;
        return true;
    }
}
