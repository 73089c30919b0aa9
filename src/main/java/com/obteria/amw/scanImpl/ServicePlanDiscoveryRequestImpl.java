/*
 * Carries one service plan discovery request: its type, the transponder key a discovery starts
 * from, a network key or id to delete, the request to stop, the attached result and an int token.
 * The constructor fills the payload, and toString prints only the fields that match the request
 * type. Parcel support writes the fields in a fixed order and reads them back in that same order.
 * The stop request is in the stream only for STOP_DISCOVERY, and reading links the unparcelled
 * result back to this request through setRequest.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;

/**
 * Implementation of ServicePlanDiscoveryRequest
 * 
 *
 */
public class ServicePlanDiscoveryRequestImpl extends ServicePlanDiscoveryRequest implements Parcelable{

	/**
	 * Starting transponder key; toString prints it in hex for the five satellite discovery types.
	 */
	protected long initialTransponderKey;
	protected ServicePlanDiscoveryResult result;
	protected int requestType;
	protected ServicePlanDiscoveryRequest requestToStop;	
	
	protected long networkKeyToDelete;
	protected int networkIdToDelete;
	
	/**
	 * Public and not set by the constructor, so it stays 0 until setToken is called; it is the
	 * last value in the parcel.
	 */
	public int token;
	
	
	
	/**
	 * Takes the Impl subtypes for the result and the stop request, which writeToParcel later casts
	 * back to; networkKey and networkId fill the delete fields.
	 */
	public ServicePlanDiscoveryRequestImpl(long initialTransponderKey, ServicePlanDiscoveryResultImpl result, int requestType, ServicePlanDiscoveryRequestImpl requestToStop, long networkKey, int networkId) {
		super();
		this.initialTransponderKey = initialTransponderKey;
		this.result = result;
		this.requestType = requestType;
		this.requestToStop = requestToStop;
		this.networkKeyToDelete = networkKey;
		this.networkIdToDelete = networkId;
	}
	
	/**
	 * Set the discovery result.
	 *  
	 * @param result the discovery result
	 */
	public void setResult(ServicePlanDiscoveryResult result) {
		this.result = result;
	}

	/**
	 * Set the token
	 * 
	 * @param token the token
	 */
	public void setToken(int token) {
		this.token = token;
	}
	
	/**
	 * Get the token
	 * 
	 * @return token the token
	 */
	public int getToken(){
		return token;
	}

	@Override
	public int getType() {
		return requestType;
	}

	@Override
	public long getInitialTransponderKey() {
		return initialTransponderKey;
	}

	@Override
	public ServicePlanDiscoveryResult getDiscoveryResult() {
		return result;
	}

	@Override
	public ServicePlanDiscoveryRequest getRequestToStop() {
		return requestToStop;
	}

	@Override
	public long getNetworkKeyToDelete() {
		return networkKeyToDelete;
	}

	@Override
	public int getNetworkIdToDelete() {
		return networkIdToDelete;
	}

	
    
	
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The type is printed by name through getRequestTypeAsString, not as its number.
        buffer.append("ServicePlanDiscoveryRequest: type= " + getRequestTypeAsString(requestType));
        
        // Only fields that matter for the request type are printed. For example, a key delete shows
        // the network key and an id delete the network id.
        if (requestType == DELETE_NETWORK_BY_KEY) {
        	buffer.append(", key=0x" + Long.toHexString(networkKeyToDelete));
        }
        if (requestType == DELETE_NETWORK_BY_ID){
        	buffer.append(", id=0x" + Integer.toHexString(networkIdToDelete));
        }
        if (requestType == SATELLITE_BOUQUETS_DISCOVERY_WITHOUT_SDT || 
        		requestType == SATELLITE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS ||
        		requestType == SATELLITE_NETWORK_DISCOVERY_WITH_SDT_OTHERS ||
        		requestType == SATELLITE_TRANSPONDER_DISCOVERY ||
        		requestType == SATELLITE_BOUQUETS_DISCOVERY_WITH_SDT) {
        	// Example: a key of 0x1A prints as "initial transponder key=0x1a", since
        	// Long.toHexString gives lowercase digits with no padding.
        	buffer.append(", initial transponder key=0x" + Long.toHexString(initialTransponderKey));
        }
        if (requestType == STOP_DISCOVERY){
        	buffer.append(", request to stop: " + requestToStop);
        }
        
        // The result is printed for every type; a null result shows as "null" through string
        // concatenation.
        buffer.append(", result= " + result);
        return buffer.toString();
    }	
	
	
	
	/**
	 * Special constructor of Parcelable
	 */
    ServicePlanDiscoveryRequestImpl(Parcel p) {
    	readFromParcel(p);
    }

    public void readFromParcel(Parcel p) {
    	// The read order must match writeToParcel exactly: two longs, two ints, the result, the
    	// optional stop request, then the token.
    	initialTransponderKey = p.readLong();
    	networkKeyToDelete = p.readLong();
    	requestType = p.readInt();
    	networkIdToDelete = p.readInt();
    	// The result's parcel does not carry its request, so the link back to this request is set
    	// just below.
    	result = p.readParcelable(ServicePlanDiscoveryResultImpl.class.getClassLoader());
    	
    	if (result != null) {
    		((ServicePlanDiscoveryResultImpl)result).setRequest(this);
    	}
    	// Only STOP_DISCOVERY writes a stop request. For any other type this field stays null after
    	// unparcelling.
    	if (getType() == STOP_DISCOVERY) {
    		requestToStop = p.readParcelable(ServicePlanDiscoveryRequestImpl.class.getClassLoader());
    	}
    	// The token is read last because it is written last, after the optional stop request.
    	token = p.readInt();
    }

    /**
     * When reading throws, the exception is logged and null is returned, so callers of
     * createFromParcel must handle a null request.
     */
    public static final Parcelable.Creator<ServicePlanDiscoveryRequestImpl> CREATOR = 
            new Parcelable.Creator<ServicePlanDiscoveryRequestImpl>() {
                @Override
                public ServicePlanDiscoveryRequestImpl createFromParcel(Parcel p) {
                	try {
                		return new ServicePlanDiscoveryRequestImpl(p);
                	} catch (Exception e) {
                		Log.e("SPlanDiscoveryRequest", "Exception creating ServicePlanDiscoveryRequestImpl from parcel", e);
                	}
                	return null;
                }

                @Override
                public ServicePlanDiscoveryRequestImpl[] newArray(int size) {
                    return new ServicePlanDiscoveryRequestImpl[size];
                }
    };
    
    @Override
    public void writeToParcel(Parcel p, int flags) {
    	p.writeLong(initialTransponderKey);
    	p.writeLong(networkKeyToDelete);
    	p.writeInt(requestType);
    	p.writeInt(networkIdToDelete);
    	// The cast means result must be a ServicePlanDiscoveryResultImpl or null; any other
    	// subclass throws ClassCastException here.
    	p.writeParcelable((ServicePlanDiscoveryResultImpl)result, flags);
    	if (getType() == STOP_DISCOVERY) {
    		// Stop requests need a ServicePlanDiscoveryRequestImpl (or null) as stop request for
    		// the same reason.
    		p.writeParcelable((ServicePlanDiscoveryRequestImpl)requestToStop, flags);
    	}
    	p.writeInt(token);
    }	
    
    @Override
	public int describeContents() {
		 // No file descriptors are written, so the contents mask is 0.
		 return 0;
	}    

}
