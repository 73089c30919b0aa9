/*
 * Base for the SERVICES_FOUND event, fixed in getEventType; subclasses supply the found services
 * both as keys and as Service objects.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryServicesFoundEvent implements ServicePlanDiscoveryEvent {

	protected ServicePlanDiscoveryServicesFoundEvent() {}
	
	@Override
	public int getEventType() {
		return SERVICES_FOUND;
	}
	
	public abstract long [] getFoundServiceKeys ();
	public abstract Service [] getFoundServices() ;
}
