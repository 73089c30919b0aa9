package com.obteria.amw.scan;

/**
 * Acquires NIT linkage descriptor discovering status
 */
public abstract class ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent implements ServicePlanDiscoveryEvent {
    /**
     * Abstract with a protected constructor, so only subclasses supply the transmission parameters
     * and the reachability flag.
     */
    protected ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent() {
    }

    /**
     * Provides received tuner transmission parameters
     *
     * @return tuner transmission parameters. Can be <code>null</code>. See {@link SatelliteTransponderParameters}
     */
    public abstract SatelliteTransponderParameters getTunerTransmissionParameters();

    /**
     * Provides details on received tuner transmission parameters, indicating whether or not tuner transmission parameters are reachable.
     *
     * @return <code>true</code> if provided parameters being reachable, <code>false</code> if received parameters are not reachable from STB or they do not match STB capabilities.
     */
    public abstract boolean isTransponderReachable();

    /**
     * Returns event type=NIT_LINKAGE_DESCRIPTOR_DISCOVERED
     *
     * @return NIT_LINKAGE_DESCRIPTOR_DISCOVERED
     */
    @Override
    public int getEventType() {
        // The event type is fixed at NIT_LINKAGE_DESCRIPTOR_DISCOVERED (0x09). Listeners that
        // switch on getEventType can then cast to this class, so subclasses must keep this value.
        return NIT_LINKAGE_DESCRIPTOR_DISCOVERED;
    }
}
