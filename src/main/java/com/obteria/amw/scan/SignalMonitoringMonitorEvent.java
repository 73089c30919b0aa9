/*
 * Marker subtype with no members of its own; it marks a SignalMonitoringEvent as a periodic signal
 * update.
 */
package com.obteria.amw.scan;

public interface SignalMonitoringMonitorEvent extends SignalMonitoringEvent{
}
