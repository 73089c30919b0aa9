/*
 * Describes the outcome of a discovery request. getResultCode is read against SUCCESS and FAILURE,
 * getFailureCause against the cause constants from NONE upward, and getRequest links back to the
 * request that produced it. The two static helpers turn either kind of code into a label, never
 * throw, and fall back to text carrying the raw number.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanDiscoveryResult {

	/**
	 * Result codes and failure causes are separate code spaces checked by separate switches:
	 * getFailureCauseAsString(1) returns the unknown-cause text, not "SUCCESS", and
	 * getResultAsString(4) returns the unknown-result text, not "NONE".
	 */
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	
	/**
	 * Failure causes start at 4, so no cause value equals SUCCESS or FAILURE.
	 */
	public static final int NONE = 4;
	public static final int INTERRUPTED = 5;
	public static final int NO_TUNER_AVAILABLE = 6;
	public static final int NO_CARRIER = 7;
	public static final int SHORT_CIRCUIT = 8;
	public static final int NIT_NOT_FOUND = 9;
	public static final int SDT_ACTUAL_NOT_FOUND = 10;
	public static final int WRONG_PARAMETERS = 11;
	public static final int REQUEST_NOT_FOUND = 12;
	public static final int NETWORK_NOT_FOUND = 13;
	public static final int REQUEST_ONGOING = 14;
	public static final int BAT_NOT_FOUND = 15;
	public static final int DUPLICATED_TRANSPORT_STREAM_FOUND = 16;
	public static final int NIT_OTHER_NOT_FOUND = 17;
	/**
	 * No carrier is detected on home physical transponder
	 */
	public static final int HOME_TP_NOT_FOUND = 19;
	/**
	 * Failed to lock to home physical transponder
	 */
	public static final int HOME_TP_UNREACHABLE = 18;
	/**
	 * Procedure has not been completed as the tune service input has failed.
	 */
	public static final int TV_INPUT_DIED = 20;

	protected ServicePlanDiscoveryResult() {}
	
	public abstract ServicePlanDiscoveryRequest getRequest();
	public abstract int getResultCode ();
	public abstract int getFailureCause ();
	
	/**
	 * Only two cases exist: 1 gives "SUCCESS", 2 gives "FAILURE", and anything else gives "Unknown
	 * result code: " followed by the number.
	 */
	public static String getResultAsString(int resultCode) {
		String simpleName;
		switch(resultCode) {
			case  SUCCESS: 
				simpleName = "SUCCESS";
				break;
			case FAILURE: 
				simpleName = "FAILURE";
				break;
			default:
				simpleName = "Unknown result code: " + resultCode;
		}
		return simpleName;
	}
	public static String getFailureCauseAsString(int failureCause) {
		String simpleName;
		switch(failureCause) {
			case  NONE: 
				simpleName = "NONE";
				break;
			case INTERRUPTED: 
				simpleName = "INTERRUPTED";
				break;
			case NO_TUNER_AVAILABLE: 
				simpleName = "NO TUNER AVAILABLE";
				break;
			case NO_CARRIER: 
				simpleName = "NO CARRIER";
				break;
			case SHORT_CIRCUIT: 
				simpleName = "SHORT_CIRCUIT";
				break;
			case NIT_NOT_FOUND: 
				simpleName = "NIT NOT FOUND";
				break;
			case SDT_ACTUAL_NOT_FOUND: 
				simpleName = "SDT ACTUAL NOT FOUND";
				break;
			case WRONG_PARAMETERS:
				simpleName = "WRONG PARAMETERS";
				break;
			case REQUEST_NOT_FOUND: 
				simpleName = "REQUEST NOT FOUND";
				break;
			case NETWORK_NOT_FOUND: 
				simpleName = "NETWORK NOT FOUND";
				break;
			case REQUEST_ONGOING: 
				simpleName = "REQUEST ONGOING";
				break;
			case BAT_NOT_FOUND: 
				simpleName = "BAT_NO_FOUNT";
				break;
			case DUPLICATED_TRANSPORT_STREAM_FOUND: 
				simpleName = "DUPLICATED TRANSPORT STREAM FOUND";
				break;
			case NIT_OTHER_NOT_FOUND:
				simpleName = "NIT OTHER NOT FOUND";
				break;
			// HOME_TP_UNREACHABLE is 18 and HOME_TP_NOT_FOUND is 19, the reverse of their
			// declaration order; the switch matches on value, so the order of the cases does not
			// matter.
			case HOME_TP_UNREACHABLE:
				simpleName = "HOME TP UNREACHABLE";
				break;
			case HOME_TP_NOT_FOUND:
				simpleName = "HOME TP NOT FOUND";
				break;
			case TV_INPUT_DIED:
				simpleName = "TV INPUT DIED";
				break;
			default:
				simpleName = "Unknown failure cause: " + failureCause;
		}
		return simpleName;
	}
}
