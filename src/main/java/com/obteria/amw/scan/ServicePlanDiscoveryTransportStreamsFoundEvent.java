/*
 * Base for the TRANSPORT_STREAMS_FOUND event, fixed in getEventType; subclasses supply the found
 * streams both as keys and as TransportStream objects.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryTransportStreamsFoundEvent implements ServicePlanDiscoveryEvent {

	protected ServicePlanDiscoveryTransportStreamsFoundEvent() {}
	
	@Override
	public int getEventType() {
		return TRANSPORT_STREAMS_FOUND;
	}

	public abstract long [] getTransportStreamKeysFound ();
	public abstract TransportStream [] getTransportStreams();
}
