package com.obteria.amw.scan;

/**
 * Listener to get events from IRDPSIServicePlanLocator
 * @see ServicePlanDiscovery
 */
public interface ServicePlanDiscoveryListener {
    /**
     * Posts event happening during service plan discovery
     *
     * @param event Event
     */
    public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent event);
}
