/*
 * Holds a NIT linkage descriptor update: the affected service plan item keys, the discovery
 * request it belongs to, the linkage type and the descriptor details. It always reports its type
 * as NIT_LINKAGE_DESCRIPTOR_UPDATED. The getters return the stored array and list themselves, not
 * copies, so changing them changes the event.
 */
package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.NITLinkageDescriptorInformation;
import com.obteria.amw.scan.NITLinkageDescriptorUpdatedEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;

import java.util.List;

/**
 * Service plan event of type NIT_LINKAGE_DESCRIPTOR_UPDATED, built by ScanManager from the
 * received ServicePlanEventImpl.
 */
public class NITLinkageDescriptorUpdatedEventImpl implements NITLinkageDescriptorUpdatedEvent {
    private final long[] servicePlanItemKeys;
    /**
     * Stored as the implementation type but exposed by getRequest only as the
     * ServicePlanDiscoveryRequest interface.
     */
    private final ServicePlanDiscoveryRequestImpl request;
    private final int linkageType;
    private final List<NITLinkageDescriptorInformation> nitLinkageDescriptorInformation;

    public NITLinkageDescriptorUpdatedEventImpl(long[] servicePlanItemKeys, ServicePlanDiscoveryRequestImpl request,
                                                int linkageType, List<NITLinkageDescriptorInformation> nitLinkageDescriptorInformation) {
        this.servicePlanItemKeys = servicePlanItemKeys;
        this.request = request;
        this.linkageType = linkageType;
        this.nitLinkageDescriptorInformation = nitLinkageDescriptorInformation;
    }

    @Override
    public int getEventType() {
        // A fixed constant: whatever the constructor receives, this class stands only for this one
        // event type.
        return NIT_LINKAGE_DESCRIPTOR_UPDATED;
    }

    @Override
    public ServicePlanDiscoveryRequest getRequest() {
        return request;
    }

    @Override
    public long[] getServicePlanItemKeys() {
        return servicePlanItemKeys;
    }

    @Override
    public int getLinkageType() {
        return linkageType;
    }

    @Override
    public List<NITLinkageDescriptorInformation> getNITLinkageDescriptorInformation() {
        return nitLinkageDescriptorInformation;
    }
}
