package com.obteria.amw.scan;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abstract entry point for signal monitoring. Monitoring starts by usage code, by transponder key
 * or by satellite parameters. Each start returns an int request id, which stopSignalMonitoring
 * takes back. The notification delay is in milliseconds. The usage codes say which client holds a
 * tuner and run from 1 to 23 without gaps.
 */
public abstract class SignalMonitoringManager {

    /**
     * Instance holder
     */
    protected static SignalMonitoringManager sInstance = null;


    /**
     * Returns the single instance the subsystem stored in sInstance and throws
     * IllegalStateException before that, so callers never get null. Unlike TunerUsage.getInstance,
     * this check is not synchronized. A thread calling it relies on the assignment being visible
     * before first use.
     */
    public static final SignalMonitoringManager getInstance() {
        if (sInstance == null)
            throw new IllegalStateException("ServicePlanDiscovery subsystem has not been initialized, unable to access to SignalMonitoringManager API");
        return sInstance;
    }


    /**
     * Tuner is being used by the service selection manager
     */
    public static final int SERVICE_SELECTION = 1;
    /**
     * Tuner is being used by the track selection manager
     */
    public static final int TRACK_SELECTION = 2;
    /**
     * Tuner is being used by the recording manager to record a service
     */
    public static final int SERVICE_RECORDING = 3;
    /**
     * Tuner is being used by the position service plan manager to retrieve the DST and to monitor it
     */
    public static final int DST_MONITORING_BAT = 4;
    /**
     * Tuner is being used by the time service plan manager to monitor the DST
     */
    public static final int DST_MONITORING = 5;
    /**
     * Tuner is being used by the time service plan manager to retrieve the DST from the BAT
     */
    public static final int DST_FORCED_RETRIEVAL_BAT = 6;
    /**
     * Tuner is being used by the time service plan manager to retrieve the DST from the trasport stream in which it has been set
     */
    public static final int DST_FORCED_RETRIEVAL = 7;
    /**
     * Tuner is being used by the time service plan manager to retrieve the Device Descriptor Pointer from the PAT
     */
    public static final int DDP_RETRIEVAL = 8;
    /**
     * Tuner is being used by the time service plan manager to retrieve the Device Descriptor Pointer from the defined transport stream (TS)
     */
    public static final int DDP_FORCED_RETRIEVAL = 9;
    /**
     * Tuner is being used by the guide service plan manager to retrieve the EPG Data Stream
     */
    public static final int EPG_DATA_STREAM_RETRIEVAL = 10;
    /**
     * Tuner is being used by the guide service plan manager to retrieve the EPG Data Stream from a forced frequency
     */
    public static final int EPG_DATA_STREAM_FORCED = 11;
    /**
     * Tuner is being used by the guide service plan manager to retrieve the EIT schedule for a service
     */
    public static final int EIT_SCHEDULE_RETRIEVAL = 12;
    /**
     * Tuner has been made available to the JMF Player
     */
    public static final int JMF_PLAYER = 13;
    /**
     * Tuner is being used by the procedure/method released to record a service in background
     */
    public static final int BACKGROUND_RECORDING = 14;
    /**
     * Tuner is being used by the time service plan manager to monitor the NTP
     */
    public static final int NETWORK_TIME_MONITORING = 15;
    /**
     * Tuner is being used by the ca service plan manager to monitor EMM filters from BAT
     */
    public static final int EMM_MONITORING_BAT = 16;
    /**
     * Tuner is being used by the ca service plan manager to monitor the EMMs
     */
    public static final int EMM_MONITORING = 17;
    /**
     * Tuner is being used by the ca service plan manager to run a CA FSU
     */
    public static final int CA_FSU = 18;
    /**
     * Tuner is being used by the playback module to play
     */
    public static final int PLAYBACK = 19;
    /**
     * Tuner is being used to perform ota
     */
    public static final int OTA = 20;
    /**
     * Tuner is being used to perform signal monitoring
     */
    public static final int SIGNAL_MONITORING = 21;

    /**
     * Scan
     */
    public static final int SCAN = 22;
    /**
     * Tuner is being used by ota manager Upgrades
     */
    public static final int OTA_MONITORING = 23;
    /**
     * Source retention only. Lint checks that an int passed as a usage is one of the listed codes;
     * at runtime any int compiles and is passed through. A new usage code must also be added to
     * this list, or lint rejects it as an argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {SERVICE_SELECTION,TRACK_SELECTION,SERVICE_RECORDING,DST_MONITORING_BAT,DST_MONITORING,DST_FORCED_RETRIEVAL_BAT,DST_FORCED_RETRIEVAL,DDP_RETRIEVAL,DDP_FORCED_RETRIEVAL,EPG_DATA_STREAM_RETRIEVAL,EPG_DATA_STREAM_FORCED,EIT_SCHEDULE_RETRIEVAL,JMF_PLAYER,BACKGROUND_RECORDING,NETWORK_TIME_MONITORING,EMM_MONITORING_BAT,EMM_MONITORING,CA_FSU,PLAYBACK,OTA,SIGNAL_MONITORING,SCAN,OTA_MONITORING})

    public @interface IMWTunerUsage{}

    /**
     * Stop signal monitoring request
     *
     * @param signalMonitoringRequestId the signal monitoring request to stop
     */
    public abstract void stopSignalMonitoring(int signalMonitoringRequestId);

    /**
     * Start signal nmonitoring
     *
     * @param usage    the usage
     * @param listener the listener
     * @return the signal monitoring request
     */
    public abstract int startSignalMonitoring(@IMWTunerUsage int usage, SignalInformationListener listener);

    /**
     * Start signal nmonitoring
     *
     * @param transponderKey the transponder key
     * @param listener       the listener
     * @return the signal monitoring request
     */
    public abstract int startSignalMonitoring(long transponderKey, SignalInformationListener listener);
    /**
     * Start signal nmonitoring
     *
     * @param parameters       the satellite transponder parameters to monitor
     * @param listener       the listener
     * @return the signal monitoring request
     */
    public abstract int startSignalMonitoring(SatelliteTransponderParameters parameters, SignalInformationListener listener);
    /**
     * @return the signal notification delay in milliseconds
     */
    public abstract int getSignalNotificationDelay();

    /**
     * Set signal notification delay
     *
     * @param time signal notification delay in milliseconds
     */
    public abstract void setSignalNotificationDelay(int time);

}
