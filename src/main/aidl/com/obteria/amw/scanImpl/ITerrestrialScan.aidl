package com.obteria.amw.scanImpl;

import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;

// Scan feature 5; events come back through IScanServiceCallback.onTerrestrialServicePlanDiscoveryEvent.
interface ITerrestrialScan {
    ServicePlanDiscoveryRequestImpl discoverServicePlanByBand(int frequencyHz, int tsId, int networkId, int satelliteId, int satelliteSlot, int satelliteTsId, int bandwidthHz);
    ServicePlanDiscoveryRequestImpl discoverServicePlanByChannel(int channelNumber, int physicalChannelNumber, int scrambling, int networkId, int bandwidthHz);
    ServicePlanDiscoveryRequestImpl discoverServicePlanByNetwork(int frequencyHz, int tsId, int platformId, int transmitterFrequency, int bandwidthHz, int modulationSystem, int plpId);
}
