package com.obteria.amw.scan;

/**
 *	Implements a PSI/SI Service
 */
public interface Service {

	/**
	 * Acquires service key
	 * @return service key
	 */
	long getKey();

	/**
	 * Retrieves the name
	 * @return service name
	 */
	String getName();

	/**
	 * Retrieves the current service type (DVB based)
	 * @return service type
	 */
	int getType();

	/**
	 * Retrieves Transport Stream key where service belongs to.
	 * @return Transport Stream key, {@link TransportStream#getKey()}
	 * @see #getType()
	 */
	long getTransportStreamKey();
}
