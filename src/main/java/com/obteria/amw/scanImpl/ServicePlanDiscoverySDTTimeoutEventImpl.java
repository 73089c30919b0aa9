/*
 * Event naming the transport stream whose SDT wait timed out during discovery; it holds the stream
 * and derives the stream's key when asked.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.ServicePlanDiscoverySDTTimeoutEvent;
import com.obteria.amw.scan.TransportStream;

/**
 * Implementation of ServicePlanDiscoverySDTTimeoutEvent
 * 
 *
 */
public class ServicePlanDiscoverySDTTimeoutEventImpl extends ServicePlanDiscoverySDTTimeoutEvent {
    
	private final TransportStreamImpl transportStream;
	
    public ServicePlanDiscoverySDTTimeoutEventImpl(TransportStreamImpl transportStream) {
    	this.transportStream = transportStream;    	
    }

	@Override
	public long getTransportStreamKey() {
		// Returns -1 as the key when the event was built with a null stream.
		return transportStream == null ? -1 : transportStream.getKey();
	}

	@Override
	public TransportStream getTransportStream() {
		return transportStream;
	}
}
