package com.obteria.amw.scan;

/**
 * Base class for class which provide signal information
 */
public abstract class SatelliteSignalInformation extends SignalInformation {
  /**
   * Retrieves Low or high band Lo frequency.
   *
   * @return band Lo frequency, in kHz
   * @see #getDownLink()
   */
  public abstract int getBandLoFrequency();

  /**
   * Retrieves band start frequency.
   *
   * @return band start frequency, in MHz
   */
  public abstract int getBandStart();

  /**
   * Retrieves band end frequency.
   *
   * @return band end frequency, in MHz
   */
  public abstract int getBandEnd();

  /**
   * Retrieves DiSeqC values applied to LNB
   *
   * @return value {@link SatLNBParameters#DISEQ_OFF}, {@link SatLNBParameters#DISEQ_1}, {@link SatLNBParameters#DISEQ_2}, {@link SatLNBParameters#DISEQ_3}, {@link SatLNBParameters#DISEQ_4}
   */
  public abstract int getDiseqC();

  /**
   * Retrieves LNB tone
   *
   * @return status:{@link SatLNBParameters#ON} or {@link SatLNBParameters#OFF}
   */
  public abstract int getLNBTone();

  /**
   * Retrieves Link/downlink with receive tuner
   *
   * @return downlink
   */
  public abstract int getDownLink();

  /**
   * Retrieves used polarization
   *
   * @return polarization
   * @see SatelliteServicePlanDiscovery.EnumPolarization
   * @see #getServicePlanEntity()
   */
  public abstract int getPolarization();

  /**
   * Retrieves used symbol rate
   *
   * @return symbol rate, in Kbauds
   * @see #getLeadingEntity()
   * @see #getServicePlanEntity()
   */
  public abstract int getSymbolRate();

  /**
   * Retrieves used Roll off
   *
   * @return Roll off
   * @see SatelliteServicePlanDiscovery.EnumRollOff
   * @see #getServicePlanEntity()
   */
  public abstract int getRollOff();

  /**
   * Retrieves used modulation system
   *
   * @return modulation system
   * @see SatelliteServicePlanDiscovery.EnumModulationSystem
   * @see #getServicePlanEntity()
   */
  public abstract int getModulationSystem();

  /**
   * Retrieves used modulation type
   *
   * @return modulation type
   * @see SatelliteServicePlanDiscovery.EnumModulationType
   * @see #getServicePlanEntity()
   */
  public abstract int getModulationType();

  /**
   * Retrieves Forward Error Correction rate
   *
   * @return value {@link SatelliteServicePlanDiscovery#FECRATE_NONE}, {@link SatelliteServicePlanDiscovery#FECRATE_12}, {@link SatelliteServicePlanDiscovery#FECRATE_23}, {@link SatelliteServicePlanDiscovery#FECRATE_34}, {@link SatelliteServicePlanDiscovery#FECRATE_45},
   * {@link SatelliteServicePlanDiscovery#FECRATE_56}, {@link SatelliteServicePlanDiscovery#FECRATE_67}, {@link SatelliteServicePlanDiscovery#FECRATE_78}, {@link SatelliteServicePlanDiscovery#FECRATE_89}, {@link SatelliteServicePlanDiscovery#FECRATE_910} or
   * {@link SatelliteServicePlanDiscovery#FECRATE_35}
   */
  public abstract int getFecRate();

}
