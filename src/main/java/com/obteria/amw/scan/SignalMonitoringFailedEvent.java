/*
 * Marker subtype that adds nothing to SignalMonitoringEvent, so receivers can tell failure events
 * apart with instanceof.
 */
package com.obteria.amw.scan;

public interface SignalMonitoringFailedEvent extends SignalMonitoringEvent{
}
