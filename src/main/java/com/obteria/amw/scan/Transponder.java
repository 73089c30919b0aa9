/*
 * Transponder identified by getKey, whose getType is compared with SATELLITE (1) or TERRESTRIAL
 * (2).
 */
package com.obteria.amw.scan;

public interface Transponder {
    int SATELLITE = 0x01;
    int TERRESTRIAL = 0x02;

    int getType();
    long getKey();
    TransponderParameters getParameters();
}
