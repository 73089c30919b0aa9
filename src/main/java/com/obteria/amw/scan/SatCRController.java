package com.obteria.amw.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** SatCRController is used to manage SatCR elements
 */
public abstract class SatCRController {

    /**
     * the singleton instance
     */
    protected static SatCRController sInstance;

    /** @hide */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnumSatCRMode {
    }

    /** Satellite Channel Router in SCD version 1.0 mode. User band number is part of SCD switch command. */
    //@ABGCSkip
    public static final int SATCR_MODE_SCD1 = 0x01;
    /** Satellite Channel Router in SCD version 2.0 mode for STB which do not support direct line mapping. User band number is part of SCD switch command. */
    //@ABGCSkip
    public static final int SATCR_MODE_SCD2 = 0x02;
    /** Automatic SCD mode selection based on device properties. */
    //@ABGCSkip
    public static final int SATCR_MODE_AUTO = 0x04;

    /**
     * Retrieves SatCR controller instance {@link SatCRController}.
     *
     * @return controller instance.
     */
    public static SatCRController getInstance() {
        // The same message is used by SMATVController and ServicePlanDiscovery, so the text alone
        // does not say which getter threw. Unlike SMATVController.getInstance, this getter is not
        // synchronized.
        if (sInstance == null) {
            throw new IllegalStateException("ServicePlanDiscovery subsystem has not been initialized, unable to access to SatCRController API");
        }
        return sInstance;
    }

    /**
     * Protected so that only subclasses can be instantiated. The instance reaches callers only
     * through sInstance.
     */
    protected SatCRController() {
    }

    /** Initialize current SatCR settings.
     */
    public abstract void init();

    /** Retrieves if SatCR is enabled.
     *
     * @return is enabled.
     */
    public abstract boolean isSatCREnabled();

    /** Save current SatCR settings. This operation also enables SatCR.
     */
    public abstract void save();

    /**
     * Updates current SatCR settings.
     * If satCRMode = {@link #SATCR_MODE_SCD2}, the max number of user bands supported by the front end will be checked. If the number of user
     * bands is higher than the one provided by the caller, a new frequency for higher user bands will be automatically computed, and the
     * variable userBandFrequencies will be updated.
     * If satCRMode = {@link #SATCR_MODE_SCD1}, userBandFrequencies will be ignored.
     * @param enabled                   saving SCD enabled state.
     * @param userBandFrequencies       user band frequencies.
     * @param satCRMode                 satCR mode.
     * @return true, if save succeed.
     */
    public abstract boolean configure(boolean enabled, int[] userBandFrequencies, @EnumSatCRMode int satCRMode);

    /** Retrieve the list of user band frequencies
     *
     * @return list of user band frequencies.
     */
    public abstract int[] getSatCRUserBandFrequencies();

    /** Retrieve user band Index to be associated to a tuner.
     *
     * @param tunerId Tuner Id. Must correspond to a satellite tuner id.
     * @return      Userband Index associated to tunerId or 0 if no userband is associated to this tunerId. When returned value is not 0, index corresponds to a valid userband index within current list,
     * and index has to be considered as 1 based (see {@link #getSatCRUserBandFrequencies()}) .
     */
    public abstract int getTunerUserBandIndex(int tunerId);

    /** Gets the satellite channel router mode configured for a specific LNB.
     *
     * @return SatCR mode
     */
    public abstract int getSatCRMode();

    /** Sets/Clears the userband index associated with tuner tunerId.
     *
     * No check is being done by current api, except from checking tunerId exists.
     * @param tunerId     tunerId Id (see according {@link Service} API.
     * @param userBandIndex     userBandIndex Index starting from 1 up to the maximum userband indexes where maximum can be retrieved {@link #getSatCRUserBandFrequencies()}.
     * Using value 0 will unbind current tunerId from any previous associated userband.
     * @return  true if configuration can be saved to driver for binding new userBandIndex to tunerId.
     * @throws IllegalStateException if current user band index cannot be modified when save is still ongoing.
     * @throws IllegalArgumentException if tunerId does not correspond to a satellite tuner.
     */
    public abstract boolean setTunerUserBandIndex(int tunerId, int userBandIndex);

    /** Provides supported satellite channel router modes.
     *
     * @param tuner_id    tuner Id (see according {@link Service} API)
     * @return  list of satellite channel router modes. The 1st mode in the list will
     * be considered as the most suitable to be automatically set, in case {@link SatCRController#SATCR_MODE_AUTO} is set in {@link SatCRController#configure} request.
     */
    public abstract int[] getSupportedSatCRModes(int tuner_id);
}
