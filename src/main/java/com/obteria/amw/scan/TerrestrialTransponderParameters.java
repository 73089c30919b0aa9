/*
 * Read-only view of terrestrial tuning values. Because it extends TransponderParameters,
 * implementations are also Parcelable and must carry the Parcelable methods.
 */
package com.obteria.amw.scan;

public interface TerrestrialTransponderParameters  extends TransponderParameters{
    int getFrequency();
    int getConstellation();
    int getHierarchy();
    int getHPCodeRate();
    int getLPCodeRate();
    int getBandwidth();
    int getModulationSystem();
    int getTransmissionMode();
    int getGuardInterval();
    int getHPLP();
}
