/*
 * Base for the event with fixed type SDT_TIMEOUT; subclasses name the transport stream involved,
 * both by key and as a TransportStream object.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoverySDTTimeoutEvent implements ServicePlanDiscoveryEvent {
	
	protected ServicePlanDiscoverySDTTimeoutEvent() {}
	
	@Override
	public int getEventType() {
		return SDT_TIMEOUT;
	}

	public abstract long getTransportStreamKey ();
	public abstract TransportStream getTransportStream ();
}
