/*
 * Event reporting whether the tuner locked onto a transponder during discovery. It holds the
 * transponder and a lock status and derives the transponder key when asked.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLockStatusEvent;
import com.obteria.amw.scan.Transponder;

/**
 * Implementation of ServicePlanDiscoveryTransponderLockStatusEvent
 * 
 *
 */
public class ServicePlanDiscoveryTransponderLockStatusEventImpl extends ServicePlanDiscoveryTransponderLockStatusEvent {
    
	private final TransponderImpl transponder;
	private final int lockStatus;
	
	public ServicePlanDiscoveryTransponderLockStatusEventImpl(TransponderImpl transponder, int lockStatus) {
		this.transponder = transponder;
		this.lockStatus = lockStatus;
	}

	@Override
	public long getTransponderkey() {
		// Returns -1 when the transponder is null.
		return transponder == null ? -1 : transponder.getKey();
	}

	@Override
	public Transponder getTransponder() {
		return transponder;
	}

	@Override
	public int getLockStatus() {
		return lockStatus;
	}
	
	@Override
	public String toString() {
		// Any status other than TUNER_LOCKED prints as UNLOCKED; the transponder is printed
		// through its own toString.
		return new StringBuilder().append("ServicePlanDiscoveryTransponderLockStatusEvent[transponder=").append(transponder)
				.append(", lock status=").append(lockStatus == TUNER_LOCKED ? "LOCKED" : "UNLOCKED").append("]").toString();
	}

}
