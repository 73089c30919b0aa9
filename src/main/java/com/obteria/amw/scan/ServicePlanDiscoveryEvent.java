package com.obteria.amw.scan;

/**
 * Base interface for event posted when service plan locator decode PSI/SI, lock transponder.
 *{@link ServicePlanDiscoveryListener}
 */
public interface ServicePlanDiscoveryEvent {
  /**
   * Transponder is locking
   * @see TransponderLockingEvent
   */
  static final int TRANSPONDER_LOCKING = 0x01;

  /**
   * Transponder lock status event.
   * <p/>
   * Reports that transponder has locked
   * @see TransponderLockStatusEvent
   */
  static final int TRANSPONDER_LOCK_STATUS = 0x02;

  /**
   * Transport Stream found event.
   * @see TransportStreamsFoundEvent
   */
  static final int TRANSPORT_STREAMS_FOUND = 0x03;

  /**
   * SDT timeout event.
   * <p/>
   * Posted is network is actual and no SDT actual has been found within expected timeout period.
   * @see SDTTimeoutEvent
   */
  static final int SDT_TIMEOUT = 0x04;

  /**
   * Services discoveries events.
   * <p/>
   * Posted during discoveries process as soon services are found.
   * @see ServicesFoundEvent
   */
  static final int SERVICES_FOUND = 0x05;

  /**
   * Discovery request result event.
   * <p/>
   * This event can be used to be remind any request will be obsoleted once necessary batch of services have been discovered.
   * This can be used throughout other events
   * @see DiscoveryRequestResultEvent
   */
  static final int DISCOVERY_REQUEST_RESULT = 0x06;

  /**
   * discovery request started
   */
  static final int DISCOVERY_STARTED = 0x07;

  /**
   * Transponder location event.
   * <p/>
   * Reports result while attempting to locate a transponder.
   */
  static final int TRANSPONDER_LOCATED = 0x08;

  /**
   * NIT linkage descriptor discovered event.
   * @see ServicePlanDiscoveryNitLinkageDescriptorDiscoveredEvent
   */
  static final int NIT_LINKAGE_DESCRIPTOR_DISCOVERED = 0x09;


  /**
   * @return event type
   */
  public int getEventType();
}
