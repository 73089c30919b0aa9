/*
 * Contract for a notification about changed service plan items, handed to ServicePlanListener.
 * getEventType picks one of the codes below, getRequest gives the discovery request tied to the
 * change, and getServicePlanItemKeys gives the keys of the affected items.
 */
package com.obteria.amw.scan;

public interface ServicePlanEvent {

	/**
	 * Codes run from 1 to 18 in groups of added, removed and updated for each item kind, from
	 * network through service. Domains have only added and removed, and 18 stands alone.
	 */
	public static final int NETWORK_ADDED = 1;
	public static final int NETWORK_REMOVED = 2;
	public static final int NETWORK_UPDATED = 3;

	public static final int TRANSPONDER_CONTAINER_ADDED = 4;
	public static final int TRANSPONDER_CONTAINER_REMOVED = 5;
	public static final int TRANSPONDER_CONTAINER_UPDATED = 6;
	
	public static final int TRANSPONDERS_ADDED = 7;
	public static final int TRANSPONDERS_REMOVED = 8;
	public static final int TRANSPONDERS_UPDATED = 9;
	
	public static final int TRANSPORT_STREAMS_ADDED = 10;
	public static final int TRANSPORT_STREAMS_REMOVED = 11;
	public static final int TRANSPORT_STREAMS_UPDATED = 12;
	
	public static final int SERVICES_ADDED = 13;
	public static final int SERVICES_REMOVED = 14;
	public static final int SERVICES_UPDATED = 15;

	public static final int DOMAIN_ADDED = 16;
	public static final int DOMAIN_REMOVED = 17;

	public static final int  NIT_LINKAGE_DESCRIPTOR_UPDATED = 18;
	
	int getEventType();
	ServicePlanDiscoveryRequest getRequest ();
	long [] getServicePlanItemKeys ();
}
