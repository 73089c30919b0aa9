package com.obteria.amw.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The CableServicePlanDiscovery class allows to discover and retrieve Cable based Service Plan
 */
public abstract class CableServicePlanDiscovery {
  /**
   * Protected, so only subclasses or code in this package can assign it. It stays null until one
   * of them does, and getInstance depends on that.
   */
  protected static CableServicePlanDiscovery INST;

  /**
   * Retrieves the instance of CableServicePlanDiscovery.
   *
   * @return CableServicePlanDiscovery instance
   */
  public static CableServicePlanDiscovery getInstance() {
    // Fails fast with IllegalStateException instead of returning null. Because the class is
    // abstract, getInstance never creates an instance itself.
    if (INST == null) {
      throw new IllegalStateException("Tune-cable module has not been loaded, unable to access to CableServicePlanDiscovery API");
    }
    return INST;
  }

  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 1/2
   */
  public static final int FECRATE_INNER_12 = 0x01;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 2/3
   */
  public static final int FECRATE_INNER_23 = 0x02;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 3/4
   */
  public static final int FECRATE_INNER_34 = 0x04;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 4/5
   */
  public static final int FECRATE_INNER_45 = 0x08;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 5/6
   */
  public static final int FECRATE_INNER_56 = 0x10;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 6/7
   */
  public static final int FECRATE_INNER_67 = 0x20;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 7/8
   */
  public static final int FECRATE_INNER_78 = 0x40;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 8/9
   */
  public static final int FECRATE_INNER_89 = 0x80;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 3/5
   */
  public static final int FECRATE_INNER_35 = 0x100;
  /*@ABGCSkip*/
  /**
   * Specify inner FEC rate value associated to 9/10
   */
  public static final int FECRATE_INNER_910 = 0x200;
  /*@ABGCSkip*/
  /**
   * Special value to discover all channels of specified frequency regardless
   * their inner FEC rate value.
   * <a>Note that this option will enforce discovery mode to be done
   * step by step for each supported inner FEC rate.</a>
   */
  public static final int FECRATE_INNER_NONE = 0xff;
  /*@ABGCSkip*/
  /**
   * inner fec parameter value not defined
   */
  public static final int FECRATE_INNER_NOT_DEFINED = 0x00;

  /*@ABGCSkip*/
  /**
   * Specify outer FEC rate value to None (control or proprietary).
   */
  public static final int FEC_OUTER_NONE = 0x00;
  /*@ABGCSkip*/
  /**
   * outer fec parameter value not defined.
   * Works for both DVB-C broadcast and DVB-C2 broadcast.
   */
  public static final int FEC_OUTER_NOT_DEFINED = 0x01;
  /*@ABGCSkip*/
  /**
   * Reed Salomon
   * Only applicable for DVB-C broadcast.
   */
  public static final int FEC_OUTER_RS = 0x02;

  /**
   * Acquires service plan data from a particular cable channel
   *
   * @param frequency     channel frequency in Hz
   * @param symbolRate    symbol rate, in Baud
   * @param modulation    modulation scheme:
   *                      {@link #MODULATION_NONE}, {@link #_16QAM}, {@link #_32QAM}, {@link #_64QAM}, {@link #_128QAM}, {@link #_256QAM}
   * @param fecInner      value {@link #FECRATE_INNER_12}, {@link #FECRATE_INNER_23}, {@link #FECRATE_INNER_34}, {@link #FECRATE_INNER_35}, {@link #FECRATE_INNER_45}, {@link #FECRATE_INNER_56}, {@link #FECRATE_INNER_67}, {@link #FECRATE_INNER_78}, {@link #FECRATE_INNER_89},
   * {@link #FECRATE_INNER_910} discovering parameter value.
   * @param fecOuter:     value {@link #FEC_OUTER_NONE}, {@link #FEC_OUTER_NOT_DEFINED} or {@link #FEC_OUTER_RS} defining channel's outer FEC.
   * <p class="note">The fecInner and fecOuter parameters are useful when user configuration operator
   * maintains a database of channels information where fec parameters are useful to identify each channel.
   * Also note that discovering transponder may often not need to take look at those parameters as discovering api (see {@link #discoverServicePlanByNetwork},
   * {@link #discoverServicePlanByChannel} can return with emulated transport streams, on which further local service installation
   * will modify their fec inner value, (see {@link TransportStream#setFECInner(int)}.
   * In this case developer may directly jump into calling {@link #discoverServicePlanByNetwork} / {@link #discoverServicePlanByNetwork} as described
   * directly below.</p>
   *
   * @param listener ServicePlanDiscoveryListener
   * @return ServicePlanDiscoveryRequest created.
   */
  public abstract ServicePlanDiscoveryRequest discoverServicePlanByChannel(int frequency, int symbolRate, @EnumModulationType int modulation, @EnumFecInner int fecInner, @EnumFecOuter int fecOuter, ServicePlanDiscoveryListener listener);

  /**
   * Acquires service plan data related to a specific Network using DVB-C protocol
   *
   * @param frequency    channel frequency in Hz
   * @param symbolRate   symbol rate, in Baud
   * @param modulation   modulation scheme:
   *                     {@link #MODULATION_NONE}, {@link #_16QAM}, {@link #_32QAM}, {@link #_64QAM}, {@link #_128QAM}, {@link #_256QAM}
   * @param fecInner     value {@link #FECRATE_INNER_12}, {@link #FECRATE_INNER_23}, {@link #FECRATE_INNER_34}, {@link #FECRATE_INNER_45}, {@link #FECRATE_INNER_56}, {@link #FECRATE_INNER_67}, {@link #FECRATE_INNER_78}, {@link #FECRATE_INNER_89},
   *                     {@link #FECRATE_INNER_35},{@link #FECRATE_INNER_910}  discovering parameter value.
   * <p class="note">Note that each transport stream found for a Network
   * will be an emulated transport stream, on which further local service installation
   * will modify their fec inner value, (see {@link TransportStream#setFECInner(int)}.</p>
   * Using this api and getting emulated transport streams, you don't have to take into account this fec parameter.
   * For direct jumps to {@link #discoverServicePlanByChannel} when you can assure tuned channel parameters are correctly defined,
   * set this fec parameter field to value {@link #FECRATE_INNER_NONE}.
   * @param fecOuter     value {@link #FEC_OUTER_NONE}, {@link #FEC_OUTER_NOT_DEFINED} or {@link #FEC_OUTER_RS} defining channel's outer FEC.
   * @param useNit       specify whether or not you stick to standard (Please note this parameter can not support any other value than <code>true</code>)
   *                     <ul>
   *                     <li><code>true</code>: OnPaketID = 0x40 (NIT ACT)
   *                     </ul>
   * @param listener     ServicePlanDiscoveryListener
   * @return ServicePlanDiscoveryRequest created.
   * @see com.obteria.amw.scan.ServicePlanDiscovery
   */
  public abstract ServicePlanDiscoveryRequest discoverServicePlanByNetwork(int frequency, int symbolRate, @EnumModulationType int modulation, int fecInner, int fecOuter, boolean useNit, ServicePlanDiscoveryListener listener);

  /** @hide */
  @Retention(RetentionPolicy.SOURCE)
  public @interface EnumModulationType {
  }

  //@ABGCSkip
  public final static int MODULATION_NONE = 0;

  //@ABGCSkip
  public final static int _16QAM = 0x10;

  //@ABGCSkip
  public final static int _32QAM = 0x20;

  //@ABGCSkip
  public final static int _64QAM = 0x40;

  //@ABGCSkip
  public final static int _128QAM = 0x80;

  //@ABGCSkip
  public final static int _256QAM = 0x100;

  /** @hide */
  @Retention(RetentionPolicy.SOURCE)
  public @interface EnumFecOuter {
  }

  /** @hide */
  @Retention(RetentionPolicy.SOURCE)
  public @interface EnumFecInner {
  }
}
