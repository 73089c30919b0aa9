/*
 * Outcome of a request on one service plan item, carrying the item key, a result code read against
 * SUCCESS or FAILURE, and a failure cause. The static helpers turn either code into a label and
 * fall back to text with the raw number.
 */
package com.obteria.amw.scan;

public abstract class ServicePlanRequestResult {

	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	
	/**
	 * Cause values are local to this class: 4 means NOT_FOUND here but NONE in
	 * ServicePlanDiscoveryResult, so a code must be decoded with the class that produced it.
	 */
	public static final int NONE = 3;
	public static final int NOT_FOUND = 4;
	public static final int NOT_EMPTY = 5;
	public static final int ALREADY_EXISTS = 6;
	
	protected ServicePlanRequestResult() {}
	
	public abstract long getServicePlanItemKey ();
	public abstract int getResultCode ();
	public abstract int getFailureCause ();
	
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
			case NOT_FOUND: 
				simpleName = "NOT FOUND";
				break;
			case NOT_EMPTY: 
				simpleName = "NOT EMPTY";
				break;
			case ALREADY_EXISTS: 
				simpleName = "ALREADY EXISTS";
				break;
			default:
				simpleName = "Unknown failure cause: " + failureCause;
		}
		return simpleName;
	}
}
