package com.obteria.amw.scan;

/**
 * Terrestrial subtype of SignalInformation. Its getters cover the same tuning fields as
 * TerrestrialTransponderParameters, including the code rates, hierarchy and HP/LP selection.
 */
public abstract class TerrestrialSignalInformation extends SignalInformation {
    /**
     * @return channel bandwidth
     */
    public abstract int getBandWidth();

    /**
     * @return the constellation
     */
    public abstract int getConstellation();

    /**
     * @return guard interval
     */
    public abstract int getGuardInterval();

    /**
     * @return hierarchy information
     */
    public abstract int getHierarchyInformation();

    /**
     * @return high priority code rate
     */
    public abstract int getHighPriorityCodeRate();

    /**
     * @return low priority code rate
     */
    public abstract int getLowPriorityCodeRate();

    /**
     * @return modulation system
     */
    public abstract int getModulationSystem();

    /**
     * @return transmission mode
     */
    public abstract int getTransmissionMode();

    /**
     * @return HP or LP 1 => HP, 0 => LP
     */
    public abstract int getHPLP();
}
