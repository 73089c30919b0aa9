/*
 * Event listing the transport streams found during discovery. It keeps its own copy of the given
 * array and derives keys from it when asked.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.ServicePlanDiscoveryTransportStreamsFoundEvent;
import com.obteria.amw.scan.TransportStream;

/**
 * Implementation of ServicePlanDiscoveryTransportStreamsFoundEvent
 * 
 *
 */
public class ServicePlanDiscoveryTransportStreamsFoundEventImpl extends ServicePlanDiscoveryTransportStreamsFoundEvent {

	private final TransportStream[] transportStreamsFound;
	
	public ServicePlanDiscoveryTransportStreamsFoundEventImpl(TransportStream[] transportStreamsFound) {
		// A null input stays null, so both getters then return null rather than an empty array.
		if (transportStreamsFound == null) {
			this.transportStreamsFound = null;
		} else {
			int n = transportStreamsFound.length;
			this.transportStreamsFound = new TransportStream[n];
			// A shallow copy: later changes to the caller's array do not show here, but the stream
			// objects themselves are shared.
			System.arraycopy(transportStreamsFound, 0, this.transportStreamsFound, 0, n);
		}
	}

	@Override
	public long[] getTransportStreamKeysFound() {
		if (transportStreamsFound == null) {
			return null;
		} else {
			long keys[] = new long[transportStreamsFound.length];
			for (int i = 0, l = keys.length; i < l; i++) {
				// Each element must be non-null, or getKey throws NullPointerException.
				keys[i] = transportStreamsFound[i].getKey();
			}
			return keys;
		}
	}

	@Override
	public TransportStream[] getTransportStreams() {
		return transportStreamsFound;
	}
	
}
