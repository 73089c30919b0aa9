/*
 * Parcelable outcome of a service plan request: a result code, a failure cause and the key of the
 * service plan item concerned. The fields are set once, by the constructor or from a parcel, and
 * have no setters. The parcel holds two ints and then a long, which are read back in that order.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.ServicePlanRequestResult;

/**
 * Implementation of ServicePlanRequestResult
 * 
 *
 */
public class ServicePlanRequestResultImpl extends ServicePlanRequestResult implements Parcelable{

	private static final String TAG = "SPlanRequestResultImpl";

	private int resultCode;
	private int failureCause;
	private long servicePlanItemKey;
	
	public ServicePlanRequestResultImpl(int resultCode, int failureCause, long servicePlanItemKey) {
		super();
		this.resultCode = resultCode;
		this.failureCause = failureCause;
		this.servicePlanItemKey = servicePlanItemKey;
	}

	
	
	public ServicePlanRequestResultImpl(Parcel p) {
		readFromParcel(p);
	}
	
	/**
	 * Private, so only the Parcel constructor fills an instance from a parcel; the order must
	 * match writeToParcel.
	 */
	private void readFromParcel(Parcel p) {
		resultCode = p.readInt();
		failureCause = p.readInt();
		servicePlanItemKey = p.readLong();
	}

	/**
	 * When reading throws, the exception is logged and null is returned.
	 */
	public static final Parcelable.Creator<ServicePlanRequestResultImpl> CREATOR = 
            new Parcelable.Creator<ServicePlanRequestResultImpl>() {
                @Override
                public ServicePlanRequestResultImpl createFromParcel(Parcel p) {
                	try {
                		return new ServicePlanRequestResultImpl(p);
                	} catch (Exception e) {
                		Log.e(TAG, "Exception creating ServicePlanRequestResultImpl from parcel", e);
                	}
                	return null;
                }

                @Override
                public ServicePlanRequestResultImpl[] newArray(int size) {
                    return new ServicePlanRequestResultImpl[size];
                }
    };

    
	@Override
	public void writeToParcel(Parcel p, int flags) {
    	p.writeInt(resultCode);
    	p.writeInt(failureCause);
    	p.writeLong(servicePlanItemKey);
    }
    
	@Override
	public int describeContents() {
		 return 0;
	}



	@Override
	public int getResultCode() {
		return resultCode;
	}



	@Override
	public int getFailureCause() {
		return failureCause;
	}



	@Override
	public long getServicePlanItemKey() {
		return servicePlanItemKey;
	}
	
	
}
