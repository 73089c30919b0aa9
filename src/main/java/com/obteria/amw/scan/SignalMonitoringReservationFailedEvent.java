/*
 * Marker subtype with no members of its own; it marks a SignalMonitoringEvent raised when resource
 * reservation fails.
 */
package com.obteria.amw.scan;

public interface SignalMonitoringReservationFailedEvent extends SignalMonitoringEvent{
}
