/*
 * Standalone base, not a SignalMonitoringEvent, whose only member returns terrestrial-specific
 * signal details.
 */
package com.obteria.amw.scan;

public abstract class TerrestrialSignalMonitoringEvent {

    public abstract TerrestrialSignalInformation getSignalInformation();
}
