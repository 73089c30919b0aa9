package com.obteria.amw.scan;

/**
 * Receives every signal monitoring event of a started monitoring request.
 */
public interface SignalInformationListener {

    /**
     * Listener interface to retrieve signal information even (signal event)
     *
     * @param event the signal monitoring event
     */
    public void onSignalInformationEvent(SignalMonitoringEvent event);
}
