/*
 * Base for the event that reports a request's result; getEventType is fixed to
 * DISCOVERY_REQUEST_RESULT. Subclasses supply the result plus the added, removed and updated
 * services, both as Service objects and as keys.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryRequestResultEvent  implements ServicePlanDiscoveryEvent {
	
	protected ServicePlanDiscoveryRequestResultEvent() {}
	
	@Override
	public int getEventType() {
		return DISCOVERY_REQUEST_RESULT;
	}

	public abstract ServicePlanDiscoveryResult getResult();
	public abstract Service[] getAddedServices();
	public abstract Service[] getRemovedServices();
	public abstract Service[] getUpdatedServices();
	public abstract long [] getAddedServiceKeys();
	public abstract long [] getRemovedServiceKeys();
	public abstract long [] getUpdatedServiceKeys();
}
