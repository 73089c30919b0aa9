package com.obteria.amw.scan;

/**
 * Interface which gives access to NIT Linkage Descriptor information
 */
public interface NITLinkageDescriptorInformation {
  /**
   * Provides the original network identifier from NIT Actual.
   * @return original network identifier.
   */
  int getOriginalNetworkId();

  /**
   * Provides the transport stream identifier from NIT Actual.
   * @return transport stream identifier.
   */
  int getTransportStreamId();

  /**
   * Provides tuner transmission parameters from NIT Actual.
   * @return tuner transmission parameters. <code>null</code> if not present, to be decorrelated from the capacity of the STB to represent the transmission parameters.
   */
  SatelliteTransponderParameters getTunerTransmissionParameters();
}
