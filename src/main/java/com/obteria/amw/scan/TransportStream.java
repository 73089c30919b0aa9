/*
 * Transport stream identified by a long key and linked to the Transponder returned by
 * getTransponder.
 */
package com.obteria.amw.scan;

public interface TransportStream {

    long getKey();
    Transponder getTransponder();

}
