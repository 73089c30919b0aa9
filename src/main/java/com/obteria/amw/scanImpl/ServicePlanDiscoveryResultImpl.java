/*
 * Holds the outcome of a service plan discovery: a result code, a failure cause, an int token and
 * a link to the request. Only the code, cause and token go into a parcel, in that order. The
 * request link is not written; ServicePlanDiscoveryRequestImpl.readFromParcel sets it by calling
 * setRequest after it reads the result.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;

public class ServicePlanDiscoveryResultImpl extends ServicePlanDiscoveryResult implements Parcelable{

	protected int resultCode;
	protected int failureCause;
	/**
	 * Zero until setToken is called; unlike the request, it is carried through a parcel.
	 */
	private int  token;
	/**
	 * Not parcelled, so after unparcelling it is null until setRequest is called.
	 */
	protected ServicePlanDiscoveryRequest request;

	private ServicePlanDiscoveryResultImpl() {
		
	}
	
    public ServicePlanDiscoveryResultImpl(int resultCode, int failureCause) {
    	this.resultCode = resultCode;
    	this.failureCause = failureCause;
    }
	/**
	 * Set the request that was sent
	 * 
	 * @param request the request
	 */
	public void setRequest(ServicePlanDiscoveryRequest request) {
		this.request = request;
	}
	
    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int getFailureCause() {
        return failureCause;
    }
    
    public int getToken(){
    	return token;
    }
    
    public void setToken(int token){
    	this.token=token;
    }

    @Override
    public ServicePlanDiscoveryRequest getRequest() {
        return request;
    }
    
    
    /**
	 * Special constructor of Parcelable
	 */
    ServicePlanDiscoveryResultImpl(Parcel p) {
    	readFromParcel(p);
    }

    /**
     * The order must match writeToParcel: code, cause, token.
     */
    public void readFromParcel(Parcel p) {
    	resultCode = p.readInt();
    	failureCause = p.readInt();
    	token = p.readInt();
    }

    /**
     * When reading throws, the exception is logged under the same tag the request class uses and
     * null is returned.
     */
    public static final Parcelable.Creator<ServicePlanDiscoveryResultImpl> CREATOR = 
            new Parcelable.Creator<ServicePlanDiscoveryResultImpl>() {
                @Override
                public ServicePlanDiscoveryResultImpl createFromParcel(Parcel p) {
                	try {
                		return new ServicePlanDiscoveryResultImpl(p);
                	} catch (Exception e) {
                		Log.e("SPlanDiscoveryRequest", "Exception creating ServicePlanDiscoveryResultImpl from parcel", e);
                	}
                	return null;
                }

                @Override
                public ServicePlanDiscoveryResultImpl[] newArray(int size) {
                    return new ServicePlanDiscoveryResultImpl[size];
                }
    };
    
    @Override
    public void writeToParcel(Parcel p, int flags) {
    	p.writeInt(resultCode);
    	p.writeInt(failureCause);
    	p.writeInt(token);
    }	
    
    @Override
	public int describeContents() {
		 return 0;
	}
    
    @Override
    public String toString() {
        // Both codes are turned into text through the base class helpers getResultAsString and
        // getFailureCauseAsString.
        return "ServicePlanDiscoveryResult: " + getResultAsString(resultCode) + ", failure cause: " + getFailureCauseAsString(failureCause);
    }    

}
