package com.obteria.amw.scan;

/**
 * Indicate to the caller the progress of a tuning request (see {@link SignalMonitoringEvent#TUNING_EVENT})
 */
public interface SignalMonitoringTuningEvent extends SignalMonitoringEvent {
    /**
     * Values returned by getTuneStatus: start, success or failure of the tune request.
     */
    public static final int TUNE_START = 0;
    public static final int TUNE_SUCCESS = 1;
    public static final int TUNE_FAILED = 2;

    /**
     * @return the current status of the Tune request
     */
    public int getTuneStatus();


    public abstract String getTunerStatusAsString (int tune);
}
