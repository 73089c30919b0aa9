/*
 * Base for the TRANSPONDER_LOCK_STATUS event, fixed in getEventType. Subclasses give the
 * transponder by key and as an object, plus a lock status to compare with TUNER_UNLOCKED (0) or
 * TUNER_LOCKED (1).
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryTransponderLockStatusEvent implements ServicePlanDiscoveryEvent {

	/** Locking to frequency failed. */
	public static final int TUNER_UNLOCKED = 0;

	/** Locked to frequency. */
	public static final int TUNER_LOCKED = 1; 
	
	protected ServicePlanDiscoveryTransponderLockStatusEvent() {
	}

	@Override
	public int getEventType() {
		return TRANSPONDER_LOCK_STATUS;
	}

	public abstract long getTransponderkey();
	public abstract Transponder getTransponder();
	public abstract int getLockStatus();
}
