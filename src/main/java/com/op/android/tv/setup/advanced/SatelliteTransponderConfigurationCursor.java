package com.op.android.tv.setup.advanced;

import android.util.Log;

import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will encapsulate the retrieval logic of the transponder / diseqc configurations
 * which will be used during the blind scan algorithm.
 *
 * It will also provide logic to remove satellite from the list of satellites to search once it
 * has found a valid configuration for a given satellite.
 */
public class SatelliteTransponderConfigurationCursor {
    /**
     * Tag for log messages from this class.
     */
    private final static String TAG = SatelliteTransponderConfigurationCursor.class.getSimpleName();

    //Note - the initial list of transponder will not be modified!
    private List<ExtendedTransponderSettings> mTransponderParams;

    //Don't change the order of the values!
    private final static int [] sDiseqCConfigurations = {1, 2, 3, 4};

    /**
     * Called on the thread that calls getNextTransponderParams, while the cursor lock is held.
     */
    public interface ConfigurationChangedListener {
        void onNextTransponder(ExtendedTransponderSettings transponderSettings);
    }

    /**
     * Stays null until getNextTransponderParams has returned a configuration; the getCurrent*
     * methods throw while it is null.
     */
    private ExtendedTransponderSettings mCurrentTpSettings;
    private SatelliteTransponderParameters mCurrentSatTpParameters;
    private int mDiseqConfigIndex = 0;
    /**
     * mTpIndex is the outer counter and mDiseqConfigIndex the inner one, so each transponder is
     * tried with every diseqc value in turn. For example, 2 transponders give 8 non-null results,
     * then null.
     */
    private int mTpIndex = 0;
    /**
     * The LNB parameters of the configuration returned last; each configuration gets its own.
     */
    private SatLNBParameters satLNBParameters;

    /**
     * Guards the two indexes, the transponder list and the current settings.
     */
    private final Object mLock = new Object();
    private final ArrayList<String> mFoundSatelliteNames = new ArrayList<String>();
    private final ArrayList<SatLnbParamsWrapper> mFoundSatParams =
            new ArrayList<SatLnbParamsWrapper>();
    private ConfigurationChangedListener mConfigurationChangedListener;


    /**
     * Create a cursor which will provide the right configuration to the search algorithm.
     * @param transponderParams List of transponders to search.
     */
    public SatelliteTransponderConfigurationCursor(List<ExtendedTransponderSettings> transponderParams) {
        // setConfigFound replaces this field with a new list instead of editing it, so the
        // caller's list keeps its contents.
        mTransponderParams = transponderParams;
        satLNBParameters =
                SatelliteServicePlanDiscovery.getInstance().
                createLNBParameters(0, 1, 1, 1);
    }

    /**
     * Get the next transport stream and diseqc configuration to try
     * @return The next transport stream and diseqc settings, null if there is no
     *  configuration available.
     */
    public SatelliteTransponderParameters getNextTransponderParams() {
        synchronized (mLock) {
            // Also covers an empty list: null on the first call.
            if (mTpIndex >= mTransponderParams.size()) {
                return null;
            }

            //Set diseqc configuration:
            satLNBParameters = SatelliteServicePlanDiscovery.getInstance().
                    createLNBParameters(0, 1, 1, sDiseqCConfigurations[mDiseqConfigIndex]);

            mCurrentTpSettings = mTransponderParams.get(mTpIndex);
            //Notify the configuration has changed for the satellite/transponder (the diseqc one has no
            //impact on the GUI):
            if (mDiseqConfigIndex == 0 && mConfigurationChangedListener != null) {
                // Fired only for the first diseqc value, so the listener hears once per
                // transponder.
                mConfigurationChangedListener.onNextTransponder(mCurrentTpSettings);
            }
            //Increment configuration index:
            if (mDiseqConfigIndex + 1 == sDiseqCConfigurations.length) {
                mDiseqConfigIndex = 0;
                // Last diseqc value used: move to the next transponder and restart at the first
                // diseqc value.
                mTpIndex++;
            } else {
                mDiseqConfigIndex++;
            }

            int frequency = mCurrentTpSettings.getFrequency();
            int symbolRate = mCurrentTpSettings.getSymbolRate();
            int polarization = mCurrentTpSettings.getPolarization();
            int modulationSystem = mCurrentTpSettings.getModulationSystem();
            int modulationType = mCurrentTpSettings.getModulationType();
            int rollOff = mCurrentTpSettings.getRollOff();
            int fecRate = mCurrentTpSettings.getFecRate();

            // Built from mCurrentTpSettings, captured before the indexes moved, so the advance
            // does not change what is returned.
            mCurrentSatTpParameters = SatelliteServicePlanDiscovery.getInstance().
                    createTransponderParameters(frequency, symbolRate,
                            polarization, fecRate, modulationSystem,
                            modulationType, rollOff,
                            satLNBParameters);
            return mCurrentSatTpParameters;
        }
    }

    /**
     * Report the configuration is valid to the cursor: it'll filter the list of ongoing
     * transponders and satellites to tune to, according to the configuration.
     */
    public void setConfigFound() {
        ArrayList<ExtendedTransponderSettings> filteredConfigs;
        synchronized (mLock) {
            if (mCurrentTpSettings == null) {
                Log.w(TAG, "This can't be true, configuration cursor has not been incremented " +
                        "yet!!");
                return;
            }
            filteredConfigs = new ArrayList<ExtendedTransponderSettings>();
            //Once all diseqc configurations were tried, mTpIndex already points past the current transponder:
            int currentIndex = mDiseqConfigIndex == 0 ? mTpIndex - 1 : mTpIndex;
            // Keeps only transponders after the current one that belong to other satellites. For
            // example, [A1, A2, B1, C1] found on A1 leaves [B1, C1].
            if (currentIndex + 1 < mTransponderParams.size()) {
                for (int i = currentIndex + 1; i < mTransponderParams.size(); i++) {
                    if (!mTransponderParams.get(i).getSatelliteName()
                            .equals(mCurrentTpSettings.getSatelliteName())) {
                        filteredConfigs.add(mTransponderParams.get(i));
                    }
                }
            }
            mTransponderParams = filteredConfigs;
        }
        // The search restarts at the first entry and first diseqc value of the filtered list.
        mDiseqConfigIndex = 0;
        mTpIndex = 0;

        //Record the configuration we found:
        mFoundSatelliteNames.add(mCurrentTpSettings.getSatelliteName());
        // Records the LNB parameters of the last returned configuration, which carry the diseqc
        // value that worked.
        mFoundSatParams.add(new SatLnbParamsWrapper(mCurrentSatTpParameters.getLNBParameters(),
                mCurrentTpSettings.getSatelliteName(), mCurrentTpSettings.getOnId()));
    }


    public int getCurrentOnId() {
        if (mCurrentTpSettings == null) {
            throw new IllegalStateException("getNextTransponderParams must be called first!");
        }
        return mCurrentTpSettings.getOnId();
    }

    public int getCurrentTsId() {
        synchronized (mLock) {
            if (mCurrentTpSettings == null) {
                throw new IllegalStateException("getNextTransponderParams must be called first!");
            }
            return mCurrentTpSettings.getTsId();
        }
    }

    public String getCurrentSatelliteName() {
        if (mCurrentTpSettings == null) {
            throw new IllegalStateException("getNextTransponderParams must be called first!");
        }
        return mCurrentTpSettings.getSatelliteName();
    }

    public String getCurrentDiseqConfig() {
        if (mCurrentTpSettings == null) {
            throw new IllegalStateException("getNextTransponderParams must be called first!");
        }
        // Gives, for example, "DiseqC 3".
        return "DiseqC " + mCurrentSatTpParameters.getLNBParameters().getDiseqC();
    }

    /**
     * Returns the internal list, so later matches appear in it.
     */
    public ArrayList<SatLnbParamsWrapper> getFoundSatLnbParameters() {
        return mFoundSatParams;
    }

    public void setConfigurationChangedListener(ConfigurationChangedListener changedListener) {
        mConfigurationChangedListener = changedListener;
    }

    /**
     * Returns the internal list, so later matches appear in it.
     */
    public ArrayList<String> getFoundSatellites() {
        return mFoundSatelliteNames;
    }

}
