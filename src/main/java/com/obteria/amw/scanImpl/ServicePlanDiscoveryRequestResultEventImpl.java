/*
 * Event reporting the outcome of a discovery request together with the services it added, updated
 * and removed. The constructor converts each ServiceImpl array once through
 * ServiceImpl.toServicePlanServices and keeps the converted arrays. The key getters derive key
 * arrays from those arrays on every call through ServiceImpl.toKeys.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.Service;
import com.obteria.amw.scan.ServicePlanDiscoveryRequestResultEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;

/**
 * Implementation of ServicePlanDiscoveryRequestResultEvent
 * 
 *
 */
public class ServicePlanDiscoveryRequestResultEventImpl extends ServicePlanDiscoveryRequestResultEvent {

	private final ServicePlanDiscoveryResult result;

	private final Service[] removedServices;
	private final Service[] addedServices;
	private final Service[] updatedServices;
	
	
	public ServicePlanDiscoveryRequestResultEventImpl(ServicePlanDiscoveryResult result, ServiceImpl[] addedServices, ServiceImpl[] updatedServices, ServiceImpl[] removedServices) {
		this.result = result;
		this.addedServices = ServiceImpl.toServicePlanServices(addedServices);
		this.updatedServices = ServiceImpl.toServicePlanServices(updatedServices);
		this.removedServices = ServiceImpl.toServicePlanServices(removedServices);
	}
	
	@Override
	public ServicePlanDiscoveryResult getResult() {
		return result;
	}

	@Override
	public long[] getAddedServiceKeys() {
		// Keys are not stored; they are derived from the kept services on each call.
		return ServiceImpl.toKeys(addedServices);
	}

	@Override
	public long[] getUpdatedServiceKeys() {
		return ServiceImpl.toKeys(updatedServices);
	}

	@Override
	public long[] getRemovedServiceKeys() {
		return ServiceImpl.toKeys(removedServices);
	}

	@Override
	public Service[] getAddedServices() {
		return addedServices;
	}

	@Override
	public Service[] getUpdatedServices() {
		return updatedServices;
	}

	@Override
	public Service[] getRemovedServices() {
		return removedServices;
	}

	@Override
	public String toString() {
		// A null array prints as "no", for example "no added services", while an empty array
		// prints "0 added services".
		return new StringBuilder().append("ServicePlanDiscoveryRequestResultEvent[").append(result).append(", ")
			.append(addedServices == null ? "no" : ""+addedServices.length).append(" added services, ")
			.append(updatedServices == null ? "no" : ""+updatedServices.length).append(" updated services, ")
			.append(removedServices == null ? "no" : ""+removedServices.length).append(" removed services]").toString();
	}
}
