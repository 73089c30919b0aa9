package com.obteria.amw.scan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Manages SatellitePlan, TV channels or Satellite transponders discovery.
 * Installs discovered services and data from Satellite network.
 */
public abstract class SatelliteServicePlanDiscovery {
	/**
	 * the singleton instance
	 */
	protected static SatelliteServicePlanDiscovery INST;

	/**
	 * Instance of {@link SatelliteServicePlanDiscovery} used to manage Satellite plans
	 *
	 * @return SatelliteServicePlanDiscovery
	 * @throws IllegalStateException tune-satellite module has not been loaded
	 */
	public static final SatelliteServicePlanDiscovery getInstance() {
		// Throws until a subclass or package code has assigned INST. The method is final, so
		// subclasses cannot replace this check.
		if (INST == null)
			throw new IllegalStateException("SatelliteServicePlanDiscovery subsystem has not been initialized, unable to access to SatelliteServicePlanDiscovery API");
		return INST;
	}

	/**
	 * Protected so that only subclasses create instances.
	 */
	protected SatelliteServicePlanDiscovery() {
	}

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumFECRate {
	}

	/**
	 * Specify FEC rate value associated to 1/2
	 */
	public static final int FECRATE_12 = 0x01;
	/**
	 * Specify FEC rate value associated to 2/3. Applicable only for DVB-S
	 */
	public static final int FECRATE_23 = 0x02;
	/**
	 * Specify FEC rate value associated to 3/4
	 */
	public static final int FECRATE_34 = 0x04;
	/**
	 * Specify FEC rate value associated to 4/5
	 */
	public static final int FECRATE_45 = 0x08;
	/**
	 * Specify FEC rate value associated to 5/6
	 */
	public static final int FECRATE_56 = 0x10;
	/**
	 * Specify FEC rate value associated to 6/7
	 */
	public static final int FECRATE_67 = 0x20;
	/**
	 * Specify FEC rate value associated to 7/8
	 */
	public static final int FECRATE_78 = 0x40;
	/**
	 * Specify FEC rate value associated to 8/9. Applicable only for DVB-S
	 */
	public static final int FECRATE_89 = 0x80;
	/**
	 * Specify FEC rate value associated to 3/5. Applicable only for S-DVB or DVB-S2
	 */
	public static final int FECRATE_35 = 0x100;
	/**
	 * Specify FEC rate value associated to 9/10. Applicable only for S-DVB or DVB-S2
	 */
	public static final int FECRATE_910 = 0x200;
	/**
	 * Special value to discover all channels of specified frequency regardless
	 * their FEC rate value.
	 * <a>Note that this option will enforce discovery mode to be done
	 * step by step for each supported FEC rate.</a>
	 */
	public static final int FECRATE_NONE = 0xff;
	/**
	 * fec rate parameter value not defined
	 */
	public static final int FECRATE_NOT_DEFINED = 0x00;

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumModulationType {
	}

	/**
	 * Modulation types are sequential codes, not bit flags like the FEC rates, so compare them
	 * with ==. For example, _16QAM is 3, which equals QPSK | _8PSK, so a mask test would mix them
	 * up. This _16QAM (3) is also a different value from CableServicePlanDiscovery._16QAM (0x10),
	 * and the two cannot be swapped.
	 */
	public static final int AUTO = 0;
	public static final int QPSK = 1;
	public static final int _8PSK = 2;
	public static final int _16QAM = 3;

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumPolarization {
	}

	/**
	 * Polarization codes leave gaps: 0 and 3 are not used, and the circular values are 4 and 5.
	 * Always pass the named constants rather than a counted index.
	 */
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	public static final int CIRCULAR_LEFT = 4;
	public static final int CIRCULAR_RIGHT = 5;

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumRollOff {
	}

	/**
	 * The values do not follow the order of the names: a035 is 0, a025 is 1 and a020 is 2. Keep
	 * them as they are if the stored or transmitted values depend on them.
	 */
	public static final int a020 = 2;
	public static final int a025 = 1;
	public static final int a035 = 0;

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumModulationSystem {
	}

	/**
	 * The FEC comments above tie some rates to a system: 2/3 and 8/9 to DVB_S, and 3/5 and 9/10 to
	 * DVB_S2. Callers should pick fecRate to match modulationSystem.
	 */
	public static final int DVB_S = 0;
	public static final int DVB_S2 = 1;

	/**
	 * Creates a SatelliteTransponderParameter, see {@link SatelliteTransponderParameters}.
	 *
	 * @param frequency        frequency (in MHz)
	 * @param polarization     polarization: {@link #HORIZONTAL}, {@link #VERTICAL}, {@link #CIRCULAR_LEFT}, {@link #CIRCULAR_RIGHT}
	 * @param symbolRate       symbol rate (in Bauds)
	 * @param rollOff          roll off: {@link #a035}, {@link #a020} or {@link #a025}
	 * @param modulationSystem modulation system: {@link #DVB_S} or {@link #DVB_S2}
	 * @param modulationType   modulation type: {@link #AUTO}, {@link #QPSK}, {@link #_8PSK} or {@link #_16QAM}
	 * @param fecRate          FEC rate: {@link #FECRATE_12}, {@link #FECRATE_23}, {@link #FECRATE_34}, {@link #FECRATE_45},
	 *                         {@link #FECRATE_56}, {@link #FECRATE_67}, {@link #FECRATE_78}, {@link #FECRATE_89}, {@link #FECRATE_35}, {@link #FECRATE_910}
	 *                         or {@link #FECRATE_NONE}
	 * @param lnbParameters    LNB parameters
	 * @return SatelliteTransponderParameter created
	 */
	public abstract SatelliteTransponderParameters createTransponderParameters(int frequency, @EnumPolarization int polarization, int symbolRate, @EnumRollOff int rollOff, @EnumModulationSystem int modulationSystem, @EnumModulationType int modulationType, @EnumFECRate int fecRate, SatLNBParameters lnbParameters);
	/**
	 * This overload takes the same first four arguments as the ten-argument overload below but
	 * omits its six frequency arguments. Those frequencies are in kHz, while transponder
	 * frequencies are in MHz. For example, UNIVERSAL_LOW_LO_FREQ is 9750000 kHz, which is 9750
	 * MHz.
	 */
	public abstract SatLNBParameters createLNBParameters(int type, int diseqC, int diseqC22KHZ, int power);

	/**
	 * Creates a LNBParameters, see {@link SatLNBParameters}.
	 *
	 * @param type                LNB type: {@link SatLNBParameters#UNIVERSAL}, {@link SatLNBParameters#C_BAND},
	 *                            {@link SatLNBParameters#SINGLE}, {@link SatLNBParameters#DUAL}
	 * @param diseqC              DiseqC port
	 * @param diseqC22KHZ         22Khz burst
	 * @param power               LNB power: {@link SatLNBParameters#ON}, {@link SatLNBParameters#OFF}
	 * @param lowBandLoFrequency  LNB low band low Lo frequency (in KHz)
	 * @param highBandLoFrequency LNB high band high Lo frequency (in kHz)
	 * @param lowBandStart        LNB low band low frequency (in kHz)
	 * @param lowBandEnd          LNB low band high frequency (in kHz)
	 * @param highBandStart       LNB high band low frequency (in kHz)
	 * @param highBandEnd         LNB high band high frequency (in kHz)
	 * @return LNBParameters created
	 */
	public abstract SatLNBParameters createLNBParameters(int type, int diseqC, int diseqC22KHZ, int power, int lowBandLoFrequency, int highBandLoFrequency, int lowBandStart, int lowBandEnd, int highBandStart, int highBandEnd);
	/**
	 * Creates a ServicePlanRequestResult with no error code. <a>Note: In case case of success you will be able to retrieve satellite key with ServicePlanRequestResult.getKey()</a>
	 *
	 * @param name          satellite name
	 * @param lnbParameters LNB parameters
	 * @return ServicePlanRequestResult created
	 * @see ServicePlanRequestResult
	 */
	public abstract ServicePlanRequestResult createSatellite(String name, SatLNBParameters lnbParameters);

	/**
	 * Creates a ServicePlanRequestResult with no error code. <a>Note: In case case of success you will be able to retrieve transponder key with ServicePlanRequestResult.getKey()</a>
	 *
	 * @param satelliteKey     Satellite key(see {@link Service#getKey()}
	 * @param frequency        frequency (in MHz)
	 * @param polarization     polarization: see {@link #EnumPolarization}
	 * @param symbolRate       symbol rate (in Bauds)
	 * @param rollOff          roll off: {@link #a035}, {@link #a020} or {@link #a025}
	 * @param modulationSystem modulation system: {@link #DVB_S} or {@link #DVB_S2}
	 * @param modulationType   modulation type: see {@link #EnumModulationType}
	 * @param fecRate          FEC rate: {@link #FECRATE_12}, {@link #FECRATE_23}, {@link #FECRATE_34}, {@link #FECRATE_45},
	 *                         {@link #FECRATE_56}, {@link #FECRATE_67}, {@link #FECRATE_78}, {@link #FECRATE_89}, {@link #FECRATE_35}, {@link #FECRATE_910}
	 *                         or {@link #FECRATE_NONE}
	 * @return ServicePlanRequestResult created
	 * @see ServicePlanRequestResult
	 */
	public abstract ServicePlanRequestResult createTransponder( long satelliteKey,
																																	 int frequency,
																																	 @EnumPolarization int polarization,
																																	 int symbolRate,
																															  @EnumRollOff int rollOff,
																															 @EnumModulationSystem int modulationSystem,
																																	 @EnumModulationType int modulationType,
																																	 @EnumFECRate int fecRate);
	/**
	 * deletes service (including satellite or transponders) corresponding to specified key
	 *
	 * @param serviceKey service/satellite/transponder key(see {@link Service#getKey()}
	 * @return modification status. ServicePlanRequestResult.getResult(): {@link ServicePlanRequestResult#SUCCEED}, {@link ServicePlanRequestResult#INVALID_PARAM} or {@link ServicePlanRequestResult#FAILURE}
	 * @see ServicePlanRequestResult
	 */
	public abstract ServicePlanRequestResult deleteSatellite(long serviceKey);
	/**
	 * Takes a transponder key and reports its outcome through ServicePlanRequestResult, in the
	 * same way as deleteSatellite.
	 */
	public abstract ServicePlanRequestResult deleteTransponder(long serviceKey);

	/**
	 * updates satellite parameters.
	 *
	 * @param serviceKey        service key(see {@link Service#getKey()}
	 * @param newName           satellite name
	 * @param newLnbParameters  LNB parameters
	 * @return modification status. ServicePlanRequestResult.getResult(): {@link ServicePlanRequestResult#SUCCEED}, {@link ServicePlanRequestResult#INVALID_PARAM} if service key does not correspond to satellite key or {@link ServicePlanRequestResult#FAILURE}
	 */
	public abstract ServicePlanRequestResult updateSatellite(long serviceKey, String newName, SatLNBParameters newLnbParameters);

	/**
	 * updates transponder parameters.
	 *
	 * @param transponderKey   service key(see {@link Service#getKey()}
	 * @param frequency        frequency (in MHz)
	 * @param polarization     polarization: see {@link #EnumPolarization}
	 * @param symbolRate       symbol rate (in Bauds)
	 * @param rollOff          roll off: {@link #a035}, {@link #a020} or {@link #a025}
	 * @param modulationSystem modulation system: {@link #DVB_S} or {@link #DVB_S2}
	 * @param modulationType   modulation type: see {@link #EnumModulationType}
	 * @param fecRate          FEC rate: {@link #FECRATE_12}, {@link #FECRATE_23}, {@link #FECRATE_34}, {@link #FECRATE_45},
	 *                         {@link #FECRATE_56}, {@link #FECRATE_67}, {@link #FECRATE_78}, {@link #FECRATE_89}, {@link #FECRATE_35}, {@link #FECRATE_910}
	 *                         or {@link #FECRATE_NONE}
	 * @return modification status. ServicePlanRequestResult.getResult(): {@link ServicePlanRequestResult#SUCCEED}, {@link ServicePlanRequestResult#INVALID_PARAM} or {@link ServicePlanRequestResult#FAILURE}
	 */
	public abstract ServicePlanRequestResult updateTransponder(
		long transponderKey,
		int frequency,
		@EnumPolarization int polarization,
		int symbolRate,
		@EnumRollOff int rollOff,
		@EnumModulationSystem int modulationSystem,
		@EnumModulationType int modulationType,
		@EnumFECRate int fecRate);

	/**
	 * Scans satellite service plan (satellite/transponders/ services)
	 *
	 * @param satelliteKey     satellite key.
	 * @param frequency        frequency (in MHz)
	 * @param polarization     polarization: see {@link #EnumPolarization}
	 * @param symbolRate       symbol rate (in Bauds)
	 * @param rollOff          roll off: {@link #a035}, {@link #a020} or {@link #a025}
	 * @param modulationSystem modulation system: {@link #DVB_S} or {@link #DVB_S2}
	 * @param modulationType   modulation type: see {@link #EnumModulationType}
	 * @param fecRate          FEC rate: {@link #FECRATE_12}, {@link #FECRATE_23}, {@link #FECRATE_34}, {@link #FECRATE_45},
	 *                         {@link #FECRATE_56}, {@link #FECRATE_67}, {@link #FECRATE_78}, {@link #FECRATE_89}, {@link #FECRATE_35}, {@link #FECRATE_910}
	 *                         or {@link #FECRATE_NONE}
	 * @param nitPid           NIT pid to filter on. Must be within 0x10 .. 0x1ff range
	 * @param transponderKey   if ! 0, corresponds to the transponder which is tuned.
	 * @param listener         ServicePlanDiscoveryListener
	 * @return ServicePlanDiscoveryRequest created
	 */
	public abstract ServicePlanDiscoveryRequest discoverNetworkServicePlanWithNitOther(long satelliteKey, int frequency, @EnumPolarization int polarization, int symbolRate, @EnumRollOff int rollOff, @EnumModulationSystem int modulationSystem, @EnumModulationType int modulationType, @EnumFECRate int fecRate, long transponderKey, int nitPid, ServicePlanDiscoveryListener listener);

	/**
	 * Scans satellite transponder location
	 *
	 * @param transponderParameters satellite information to acquire service plan
	 * @param listener              ServicePlanDiscoveryListener
	 * @return ServicePlanDiscoveryRequest created
	 * @see SatelliteTransponderParameters
	 * @see #createTransponderParameters(int , int , int , int , int , int , int , SatLNBParameters)
	 */
	public abstract ServicePlanDiscoveryRequest discoverTransponderLocation(SatelliteTransponderParameters transponderParameters, ServicePlanDiscoveryListener listener);

	/** discover NIT linkage descriptor
	 *  Note: this method must be called right before or after stopping service plan discoveries prior to call this code.
	 *
	 *  @param tunerTransmissionParameters SatelliteTransponderParameters. Linkage descriptor discovery will be triggered on requested tuner transmission parameters.
	 *  @param linkageType linkage type
	 *  @param listener ServicePlanDiscoveryListener
	 *  @see SatelliteServicePlanDiscovery#createTransponderParameters(int, int, int, int, int, int, int, SatLNBParameters)
	 * */
	public abstract ServicePlanDiscoveryRequest discoverNitLinkageDescriptor(SatelliteTransponderParameters tunerTransmissionParameters, int linkageType, ServicePlanDiscoveryListener listener);
}
