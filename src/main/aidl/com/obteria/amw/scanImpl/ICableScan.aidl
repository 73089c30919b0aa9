package com.obteria.amw.scanImpl;

import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;

// Scan feature 7; events come back through IScanServiceCallback.onCableServicePlanDiscoveryEvent.
interface ICableScan {
    ServicePlanDiscoveryRequestImpl discoverServicePlanByChannel(int frequency, int symbolRate, int modulation, int fecInner, int fecOuter);
    ServicePlanDiscoveryRequestImpl discoverServicePlanByNetwork(int frequency, int symbolRate, int modulation, int fecInner, int fecOuter, boolean useNit);
}
