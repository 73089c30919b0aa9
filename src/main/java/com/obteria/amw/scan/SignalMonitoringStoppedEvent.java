/*
 * Marker subtype with no members of its own; it marks a SignalMonitoringEvent sent when monitoring
 * stops.
 */
package com.obteria.amw.scan;

public interface SignalMonitoringStoppedEvent extends SignalMonitoringEvent{}
