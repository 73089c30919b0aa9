package com.obteria.amw.scan;

/**
 * Terrestrial counterpart of SignalMonitoringManager. startSignalMonitoring returns an int id,
 * which stopSignalMonitoring takes back. Extra listeners can be added and removed on their own,
 * and getSignalInformation gives the latest update.
 */
public abstract class TerrestrialSignalMonitoringManager {
    /**
     * Instance holder
     */
    protected static TerrestrialSignalMonitoringManager sInstance = null;

    /**
     * Throws IllegalStateException until the subsystem assigns sInstance, so callers never receive
     * null.
     */
    public static final TerrestrialSignalMonitoringManager getInstance() {
        if (sInstance == null)
            throw new IllegalStateException("ServicePlanDiscovery subsystem has not been initialized" +
                    ", unable to access to TerrestrialSignalMonitoringManager API");
        return sInstance;
    }


    /**
     * Start terrestrial signal monitoring
     *
     * @param frequency the transponder parameters to monitor
     * @return the signal status monitoring request
     */
    public abstract int startSignalMonitoring(SignalInformationListener listener,TerrestrialTransponderParameters frequency);

    /**
     * Stop signal monitoring
     *
     * @param signalMonitoringManagerId the identifier of the corresponding signal monitoring manager
     */
    public abstract void stopSignalMonitoring(int signalMonitoringManagerId);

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

    /**
     * Return the last signal status update
     *
     * @return the last signal status update
     */
    public abstract TerrestrialSignalInformation getSignalInformation();

    /**
     * Add signal monitoring listener
     *
     * @param listener the signal information listener
     */

    public abstract void addSignalMonitoringListener(SignalInformationListener listener);

    /**
     * Remove signal monitoring listener
     *
     * @param listener the signal information listener
     */
    public abstract void removeSignalMonitoringListener(SignalInformationListener listener);
}
