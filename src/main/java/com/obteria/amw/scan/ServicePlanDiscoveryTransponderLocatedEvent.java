/*
 * Base for the TRANSPONDER_LOCATED event, fixed in getEventType; subclasses report the stream by
 * transport stream id and original network id rather than by key.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryTransponderLocatedEvent implements ServicePlanDiscoveryEvent {

	protected ServicePlanDiscoveryTransponderLocatedEvent() {}
	
	@Override
	public int getEventType() {
		return TRANSPONDER_LOCATED;
	}
	
	public abstract int getTransportStreamId ();
	public abstract int getOriginalNetworkId ();
}
