package com.obteria.amw.scan;

import java.util.List;

/**
 * Interface which gives access to NIT Linkage Descriptor information
 */
public interface NITLinkageDescriptorUpdatedEvent extends ServicePlanEvent {

  /**
   * Retrieves the linkage_type from NIT Linkage Descriptor.
   *
   * @return linkage_type
   */
  int getLinkageType();

  /**
   * Retrieves the list of NITInformation
   *
   * @return NITLinkageDescriptorInformation.
   */
  List<NITLinkageDescriptorInformation> getNITLinkageDescriptorInformation();
}
