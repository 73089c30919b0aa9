package com.obteria.amw.scan;

/** Implements a Satellite transponder parameters.
 *
 * @see TransponderParameters
 */
public abstract class SatelliteTransponderParameters implements TransponderParameters {

	/**
	 * Retrieves Satellite Transponder frequency
	 *
	 * @return frequency (in MHz)
	 */
	public abstract int getFrequency();

	/**
	 * Sets Satellite Transponder frequency
	 *
	 * @param frequency frequency (in MHz)
	 */
	public abstract void setFrequency(int frequency);


	/**
	 * Retrieves Satellite Transponder polarization
	 *
	 * @return polarization
	 * @see SatelliteServicePlanDiscovery.EnumPolarization
	 */
	public abstract
	@SatelliteServicePlanDiscovery.EnumPolarization
	int getPolarization();

	/**
	 * Sets Satellite Transponder polarization
	 *
	 * @param polarization polarization
	 * @see SatelliteServicePlanDiscovery.EnumPolarization
	 */
	public abstract void setPolarization(@SatelliteServicePlanDiscovery.EnumPolarization int polarization);

	/**
	 * Retrieves Satellite Transponder symbol rate
	 *
	 * @return symbol rate (in Bauds)
	 */
	public abstract int getSymbolRate();

	/**
	 * Sets Satellite Transponder symbol rate
	 *
	 * @param symbolRate symbol rate (in Bauds)
	 */
	public abstract void setSymbolRate(int symbolRate);

	/**
	 * Retrieves Satellite Transponder roll off
	 *
	 * @return roll off
	 * @see SatelliteServicePlanDiscovery.EnumRollOff
	 */
	public abstract
	@SatelliteServicePlanDiscovery.EnumRollOff
	int getRollOff();

	/**
	 * Sets Satellite Transponder roll off
	 *
	 * @param rollOff roll off
	 * @see SatelliteServicePlanDiscovery.EnumRollOff
	 */
	public abstract void setRollOff(@SatelliteServicePlanDiscovery.EnumRollOff int rollOff);

	/**
	 * Retrieves Satellite Transponder modulation system
	 *
	 * @return modulation system
	 * @see SatelliteServicePlanDiscovery.EnumModulationSystem
	 */
	public abstract
	@SatelliteServicePlanDiscovery.EnumModulationSystem
	int getModulationSystem();

	/**
	 * Sets Satellite Transponder modulation system
	 *
	 * @param mod modulation system
	 * @see SatelliteServicePlanDiscovery.EnumModulationSystem
	 */
	public abstract void setModulationSystem(@SatelliteServicePlanDiscovery.EnumModulationSystem int mod);

	/**
	 * Retrieves Satellite Transponder modulation type
	 *
	 * @return modulation type
	 * @see SatelliteServicePlanDiscovery.EnumModulationType
	 */
	public abstract
	@SatelliteServicePlanDiscovery.EnumModulationType
	int getModulationType();

	/**
	 * Sets Satellite Transponder modulation type
	 *
	 * @param mod modulation type
	 * @see SatelliteServicePlanDiscovery.EnumModulationType
	 */
	public abstract void setModulationType(@SatelliteServicePlanDiscovery.EnumModulationType int mod);

	/**
	 * Retrieves Satellite Transponder FEC rate
	 *
	 * @return FEC rate
	 * @see SatelliteServicePlanDiscovery.EnumFECRate
	 */
	public abstract
	@SatelliteServicePlanDiscovery.EnumFECRate
	int getFecRate();

	/**
	 * Sets Satellite Transponder FEC rate
	 *
	 * @param fecRate FEC rate
	 * @see SatelliteServicePlanDiscovery.EnumFECRate
	 */
	public abstract void setFecRate(@SatelliteServicePlanDiscovery.EnumFECRate int fecRate);

	/**
	 * Retrieves LNB parameters
	 *
	 * @return LNB parameters
	 */
	public abstract SatLNBParameters getLNBParameters();

	/**
	 * Sets LNB parameters
	 *
	 * @param param LNB parameters
	 */
	public abstract void setLNBParameters(SatLNBParameters param);

	/**
	 * Built only from the abstract getters, so every subclass getter must return without throwing
	 * for toString to work. The raw numeric codes are printed, not constant names. For example:
	 * SatelliteTransponderParameter[11778MHz,polarization=2,27500000Bd,rollOff=0,modulationSystem=1,modulationType=2,fec=4,null].
	 * Here polarization=2 is VERTICAL, fec=4 is FECRATE_34, and the trailing null is printed when
	 * getLNBParameters() returns null.
	 */
	public String toString() {
		return new StringBuffer("SatelliteTransponderParameter[")
			.append(getFrequency() + "MHz,")
			.append("polarization=" + getPolarization() + ",")
			.append(getSymbolRate() + "Bd,")
			.append("rollOff=" + getRollOff() + ",")
			.append("modulationSystem=" + getModulationSystem() + ",")
			.append("modulationType=" + getModulationType() + ",")
			.append("fec=" + getFecRate() + ",")
			.append(getLNBParameters() + "]").toString();
	}
}
