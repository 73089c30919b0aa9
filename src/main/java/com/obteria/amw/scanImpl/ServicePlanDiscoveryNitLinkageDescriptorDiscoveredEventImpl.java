/*
 * Event value object for a discovered NIT linkage descriptor: the constructor stores the satellite
 * transponder parameters and a reachability flag, and the two overriding getters hand them back
 * unchanged.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent;

public class ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEventImpl extends ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent {
    private SatelliteTransponderParameters satelliteTransponderParameters;
    /**
     * Set only by the constructor, so it keeps the value passed in for the life of the event.
     */
    private boolean isHomTpReachable;

    public ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEventImpl(
            SatelliteTransponderParameters satelliteTransponderParameters, boolean isHomeTpReachable) {
        this.satelliteTransponderParameters = satelliteTransponderParameters;
        this.isHomTpReachable = isHomeTpReachable;
    }

    @Override
    public SatelliteTransponderParameters getTunerTransmissionParameters() {
        // Returns the same reference the constructor received, null included, with no copy made.
        return satelliteTransponderParameters;
    }

    @Override
    public boolean isTransponderReachable() {
        return isHomTpReachable;
    }

    @Override
    public String toString() {
        return "ServicePlanDiscoveryHomeTransponderDiscoveredEventImpl{" +
                "satelliteTransponderParameters=" + satelliteTransponderParameters +
                ", isHomTpReachable=" + isHomTpReachable +
                '}';
    }
}
