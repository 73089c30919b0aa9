/*
 * Single-method callback that receives ServicePlanEvent notifications, so it can be written as a
 * lambda.
 */
package com.obteria.amw.scan;

public interface ServicePlanListener {
	
	void onServicePlanEvent (ServicePlanEvent event) ;

}
