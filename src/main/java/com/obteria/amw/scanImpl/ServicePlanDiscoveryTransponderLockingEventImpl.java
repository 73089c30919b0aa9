/*
 * Event raised while discovery tries to lock onto a transponder; it holds that transponder and
 * derives its key when asked.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLockingEvent;
import com.obteria.amw.scan.Transponder;

/**
 * Implementation of ServicePlanDiscoveryTransponderLockingEvent
 * 
 *
 */
public class ServicePlanDiscoveryTransponderLockingEventImpl extends ServicePlanDiscoveryTransponderLockingEvent {
    
	private final TransponderImpl transponder;
	
	public ServicePlanDiscoveryTransponderLockingEventImpl(TransponderImpl transponder) {
		this.transponder = transponder;
	}

	@Override
	public long getTransponderKey() {
		// Returns -1 when the event was built with a null transponder.
		return transponder == null ? -1 : transponder.getKey();
	}

	@Override
	public Transponder getTransponder() {
		return transponder;
	}

}
