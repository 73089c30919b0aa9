/*
 * Event reporting a located transponder by its original network id and transport stream id.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.ServicePlanDiscoveryTransponderLocatedEvent;

/**
 * Implementation of ServicePlanDiscoveryTransponderLocatedEvent
 * 
 *
 */
public class ServicePlanDiscoveryTransponderLocatedEventImpl extends ServicePlanDiscoveryTransponderLocatedEvent {

	private final int mTsId;
	private final int mOnId;
	
	/**
	 * The original network id comes first, then the transport stream id, the reverse of the field
	 * order.
	 */
	public ServicePlanDiscoveryTransponderLocatedEventImpl(int onid, int tsId) {
		mOnId = onid;
		mTsId = tsId;
	}

	@Override
	public int getOriginalNetworkId() {
		return mOnId;
	}

	@Override
	public int getTransportStreamId() {
		return mTsId;
	}
}
