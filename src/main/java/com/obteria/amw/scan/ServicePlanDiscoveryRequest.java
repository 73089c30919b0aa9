/*
 * Abstract description of one service plan discovery or maintenance request. getType returns one
 * of the codes 1 to 19 declared here, and the other accessors expose what subclasses store: a
 * starting transponder key, the network key or id to delete, the request to stop and the linked
 * ServicePlanDiscoveryResult. The static getRequestTypeAsString turns a type code into a readable
 * label and needs no instance.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryRequest {

	/**
	 * Type codes 1 to 19 are all distinct, and each has its own case in getRequestTypeAsString. A
	 * new code needs a new case there, or it prints with the unknown fallback.
	 */
	public static final int SATELLITE_BOUQUETS_DISCOVERY_WITHOUT_SDT = 1;

	public static final int SATELLITE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS = 2;

	public static final int SATELLITE_NETWORK_DISCOVERY_WITH_SDT_OTHERS = 3;

	public static final int SATELLITE_TRANSPONDER_DISCOVERY = 4;

	public static final int TERRESTRIAL_BAND_DISCOVERY = 5;

	public static final int TERRESTRIAL_NETWORK_DISCOVERY = 6;

	public static final int STOP_DISCOVERY = 7;

	public static final int RESET_SERVICE_PLAN = 8;

	public static final int DELETE_NETWORK_BY_KEY = 9;

	public static final int DELETE_NETWORK_BY_ID = 10;

	public static final int MONITORING = 11;

	public static final int IP_NETWORK_DISCOVERY = 12;

	public static final int SATELLITE_BOUQUETS_DISCOVERY_WITH_SDT = 13;

	public static final int CABLE_CHANNEL_DISCOVERY = 14;

	public static final int CABLE_NETWORK_DISCOVERY_WITH_SDT_OTHERS = 15;

	public static final int CABLE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS = 16;

	public static final int SATELLITE_NETWORK_DISCOVERY_WITH_NIT_OTHER = 17;


	public static final int SATELLITE_TRANSPONDER_LOCATION_DISCOVERY = 18;
	public static final int SATELLITE_NIT_LINKAGE_DESCRIPTOR_DISCOVERY = 19;
	
	/**
	 * Protected so that instances come only from subclasses, which must implement every abstract
	 * accessor below.
	 */
	protected ServicePlanDiscoveryRequest() {}
	
	public abstract int getType();
	public abstract long getInitialTransponderKey ();
	// for delete
	public abstract long getNetworkKeyToDelete();
	public abstract ServicePlanDiscoveryRequest getRequestToStop();
	public abstract int getNetworkIdToDelete();
	
	/**
	 * ServicePlanDiscoveryResult.getRequest points back to a request, so request and result can
	 * each reach the other.
	 */
	public abstract ServicePlanDiscoveryResult getDiscoveryResult ();
	
	/**
	 * Redeclaring toString as abstract forces each concrete subclass to write its own instead of
	 * inheriting Object's default.
	 */
	@Override
	public abstract String toString ();
	
	/**
	 * Labels use spaces in place of most underscores; for example, 5 returns "TERRESTRIAL BAND
	 * DISCOVERY". The method never returns null and never throws.
	 */
	public static String getRequestTypeAsString(int requestType) {
		String simpleName;
		switch(requestType) {
			case TERRESTRIAL_BAND_DISCOVERY:
				simpleName = "TERRESTRIAL BAND DISCOVERY";
				break;
			case SATELLITE_TRANSPONDER_DISCOVERY:
				simpleName = "SATELLITE TRANSPONDER DISCOVERY";
				break;
			case SATELLITE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS:
				simpleName = "SATELLITE NETWORK DISCOVERY WITHOUT SDT OTHERS";
				break;
			case SATELLITE_NETWORK_DISCOVERY_WITH_SDT_OTHERS:
				simpleName = "SATELLITE NETWORK DISCOVERY WITH SDT OTHERS";
				break;
			case SATELLITE_BOUQUETS_DISCOVERY_WITHOUT_SDT:
				simpleName = "SATELLITE_BOUQUETS DISCOVERY WITHOUT SDT";
				break;
		case SATELLITE_BOUQUETS_DISCOVERY_WITH_SDT:
				 simpleName = "SATELLITE_BOUQUETS DISCOVERY WITH SDT";
                 break;
			case TERRESTRIAL_NETWORK_DISCOVERY:
				simpleName = "TERRESTRIAL NETWORK DISCOVERY";
				break;
			case STOP_DISCOVERY:
				simpleName = "STOP DISCOVERY";
				break;
			case RESET_SERVICE_PLAN:
				simpleName = "RESET SERVICE PLAN";
				break;
			case DELETE_NETWORK_BY_KEY:
				simpleName = "DELETE NETWORK BY KEY";
				break;
			case DELETE_NETWORK_BY_ID:
				simpleName = "DELETE NETWORK BY ID";
				break;
			case MONITORING:
				simpleName = "MONITORING";
				break;
			case IP_NETWORK_DISCOVERY:
				simpleName = "IP NETWORK DISCOVERY";
				break;
			case CABLE_CHANNEL_DISCOVERY:
				simpleName = "CABLE CHANNEL DISCOVERY";
				break;
			case CABLE_NETWORK_DISCOVERY_WITH_SDT_OTHERS:
				simpleName = "CABLE NETWORK DISCOVERY WITH SDT OTHERS";
				break;
			case CABLE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS:
				simpleName = "CABLE NETWORK DISCOVERY WITHOUT SDT OTHERS";
				break;
			case SATELLITE_NETWORK_DISCOVERY_WITH_NIT_OTHER:
				simpleName = "SATELLITE NETWORK DISCOVERY WITH NIT OTHER";
				break;
			case SATELLITE_TRANSPONDER_LOCATION_DISCOVERY:
				simpleName = "SATELLITE TRANSPONDER LOCATION DISCOVERY";
				break;
			case SATELLITE_NIT_LINKAGE_DESCRIPTOR_DISCOVERY:
				simpleName = "SATELLITE NIT LINKAGE DESCRIPTOR DISCOVERY";
				break;
			// Any value without a case, such as 0 or 42, returns the fallback text with the number
			// appended, so 42 ends in ": 42".
			default:
				simpleName = "Unkwown request type: " + requestType;
		}
		return simpleName;
	}
}
