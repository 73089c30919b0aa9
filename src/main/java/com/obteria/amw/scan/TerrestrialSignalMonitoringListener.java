package com.obteria.amw.scan;

/**
 * Deprecated. It receives the same SignalMonitoringEvent that SignalInformationListener receives.
 */
@Deprecated
public interface TerrestrialSignalMonitoringListener {
    /**
     * Method used to notify the listener about a signal monitoring event
     *
     * @param event the terrestrial signal monitioring event
     */
    void onSignalMonitoringEvent(SignalMonitoringEvent event);
}
