/*
 * Base for the TRANSPONDER_LOCKING event, fixed in getEventType; subclasses name the transponder
 * both by key and as a Transponder object.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryTransponderLockingEvent implements ServicePlanDiscoveryEvent {

	protected ServicePlanDiscoveryTransponderLockingEvent() {}
	
	@Override
	public int getEventType() {
		return TRANSPONDER_LOCKING;
	}

	public abstract long getTransponderKey();
	public abstract Transponder  getTransponder();
}
