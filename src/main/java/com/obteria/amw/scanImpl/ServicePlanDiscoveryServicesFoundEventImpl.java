/*
 * Event listing the services found during discovery. They are converted once in the constructor
 * from ServiceImpl objects, and keys are derived from them on each getFoundServiceKeys call
 * through ServiceImpl.toKeys.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.Service;
import com.obteria.amw.scan.ServicePlanDiscoveryServicesFoundEvent;

/**
 * Implementation of ServicePlanDiscoveryServicesFoundEvent
 * 
 *
 */
public class ServicePlanDiscoveryServicesFoundEventImpl extends ServicePlanDiscoveryServicesFoundEvent {

	private final Service[] foundServices;
	
	public ServicePlanDiscoveryServicesFoundEventImpl(ServiceImpl[] foundServices) {
		this.foundServices = ServiceImpl.toServicePlanServices(foundServices);
	}

	@Override
	public long[] getFoundServiceKeys() {
		return ServiceImpl.toKeys(foundServices);
	}

	@Override
	public Service[] getFoundServices() {
		return foundServices;
	}
	
}
